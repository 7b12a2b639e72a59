/*
 * Builds a single-sheet workbook XML string from a map of cell keys to values. It also forwards
 * object and number conversions to IFGeneralUtils and IFStableUtils. getReportXML writes the fixed
 * wrapper elements and one C element per entry. writeCellValue and writeObject then turn each
 * value into an O element whose t attribute comes from the cell's type.
 */
package com.fr.android.base;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class IFUtils {

    /**
     * Digit-count limit above which a whole number is written as BigDecimal instead of I.
     */
    private static final int TEN = 10;

    public static String objectToString(Object obj)
    {
        return IFGeneralUtils.objectToString(obj);
    }


    public static Number objectToNumber(Object text, boolean canBeString) {
        return IFGeneralUtils.objectToNumber(text, canBeString);
    }

    public static Number string2Number(String statement) {
        return IFStableUtils.string2Number(statement);
    }

    /**
     * Each key is "column,row,type". For example, "2,5,number" mapped to "3.14" gives <C c="2"
     * r="5"> holding an O element of type D. A key with fewer than three comma-separated parts
     * throws ArrayIndexOutOfBoundsException.
     */
    public static String getReportXML(Map<String,String> sMap, int editReportIndex) {
        String reportXML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";// 此为xml头文件部分的固定开头
        reportXML = reportXML + "<WorkBook>";
        reportXML = reportXML + "<Report class=\"com.fr.report.WorkSheet\" name=\"" + editReportIndex + "\">";
        reportXML = reportXML + "<CellElementList>";
        for (String s : sMap.keySet()) {
            String[] ss = s.split(",");
            // Column and row are copied as text, and the report name is the editReportIndex
            // number.
            reportXML = reportXML + "<C c=\"" + ss[0] + "\" r=\"" + ss[1] + "\">";
            reportXML = reportXML+writeCellValue(sMap.get(s),ss[2]);
            reportXML = reportXML + "</C>";
        }
        reportXML = reportXML + "</CellElementList>";
        reportXML = reportXML + "</Report>";
        reportXML = reportXML + "</WorkBook>";
        return reportXML;
    }

    /**
     * 写入单元格内容
     */
    private static String writeCellValue(String value,String type) {
        String formula="";
        String formulaElement = "";
        if (!"".equals(formula)) {
            formulaElement += "<O t=\"RFormula\"><Attributes><![CDATA[" + formula + "]]></Attributes>";
            formulaElement += writeObject(value,type);
            formulaElement += "</O>";
        } else {
            formulaElement = writeObject(value,type);

        }
        return formulaElement;
    }

    /**
     * 无法确认(t 属性)的都采用 S 格式
     */
    private static String writeObject(String value,String type) {
        String xType ;
        // A null value becomes empty, so the checks below never see null and the CDATA is empty.
        if(value==null){
            value="";
        }
        if("number".equals(type)){
            // For example, "3.14" gives D, "12345678901" (eleven characters) gives BigDecimal, and
            // "-42" gives I.
            if(value.contains(".")){
                xType = "D";
            }else{
                if(value.length() > TEN){
                    xType="BigDecimal";
                }else{
                    xType = "I";
                }
            }
        }else if("datetime".equals(type) && value.contains("date_milliseconds")){
            xType="Date";
        }else if("Attachment".equals(type)){
            String[] images=value.split(",");
            // A comma-separated list with more than one entry is written as Attachments.
            if(images.length>1){
                xType="Attachments";
            }else{
                xType="Attachment";
            }
        }else{
            xType="S";
        }
        // Encoding happens after the type is chosen, so the checks above see the raw text. A space
        // becomes "+". If encoding fails, the raw value is kept and the error is logged.
        if (!value.isEmpty()) {
            try {
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return "<O t=\""+ xType + "\"> <![CDATA[" + value + "]]></O>";
    }
}
