/*
 * Lays out a read-only data grid whose frozen rows and columns are zeroed out of its own sizes,
 * and gives lookup, edit and script access to its cells by column and row. The constructor passes
 * the "cellData" JSON on to page building, which calls back into the size, start-row, end-row and
 * cell-filter hooks below. Almost every other method scans allCellsTmp in order for the first cell
 * whose column and row match, so the first match wins. Edits that change a cell's data or red mark
 * finish with refreshUI so the view repaints.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFGrid extends IFAbstractGrid {
    public IFGrid(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject cons, String sessionID, IFReportShowType tp, IFHyperLinkDynamicHandler dymHandler, IFReportUI reportUI) {
        super(context, tp, cons, reportUI);
        JSONObject value = cons.optJSONObject("cellData");
        createPageShowViewWithJSON(context, jsCx, parentScope, value, sessionID, dymHandler);
    }

    @Override
    protected void saveRowColumnSizeInfo(List<Integer> colWidthList, List<Integer> rHeightList){
        int len;
        int i = 0;
        len = colWidthList.size();
        for (; i < len; i++) {
            if (i < frozenCol) {
                columnWidthList.set(i, 0);
            } else {
                columnWidthList.set(i, colWidthList.get(i));
            }
            gridWidth += columnWidthList.get(i);
        }
        gridWidth += IFHelper.dip2px(getContext(), 1);

        i = 0;
        len = rHeightList.size();
        for (; i < len; i++) {
            if (i < frozenRow) {
                rowHeightList.set(i, 0);
            } else {
                rowHeightList.set(i, rHeightList.get(i));
            }
            gridHeight += rowHeightList.get(i);
        }
        gridHeight += IFHelper.dip2px(getContext(), 1);

    }

    @Override
    protected void initItemCacheWidthHeight(List<JSONObject> pageJSON, IFPageItemCaches itemCaches){
        if (!pageJSON.isEmpty()) {
            int height;
            int firstRow = pageJSON.get(0).optInt("row");
            final int endRow = pageJSON.get(pageJSON.size() - 1).optInt("row") + 1;
            height = rowHeightList.getRangeValue(firstRow, endRow);
            if(height == 0){
                height = gridHeight;
            }
            itemCaches.setItemHeight(height);
            itemCaches.setItemWidth(gridWidth);
        }
    }

    @Override
    protected int getStartRow(){
        return frozenRow;
    }

    @Override
    protected int getEndRow(JSONArray rows){
        return rows.length();
    }

    @Override
    protected boolean isCellNotInGrid(JSONObject singleCellData){
        int row = singleCellData.optInt("row");
        int rowSpan = singleCellData.optInt("rowSpan");
        int col = singleCellData.optInt("col");
        int colSpan = singleCellData.optInt("colSpan");;
        return row + rowSpan < frozenRow || col + colSpan < frozenCol;
    }

    /**
     * Hands the server's submit result to the first matching cell, along with this grid so the
     * cell can call back into it. Nothing happens when no cell matches.
     */
    public void getSubmitResult(int col, int row, String text, String valueAttachId) {
        // 从服务器返回的结果在这，如果是图片，这时候就有图片的attachid
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.getSubmitResult(text, valueAttachId, this);
                break;
            }
        }
    }

    /**
     * Returns true when no cell sits at the position, so an unknown cell counts as having a last
     * status.
     */
    public boolean getSubmitStatus(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.hasLastStatus();
            }
        }
        return true;
    }

    /**
     * Returns a new empty JSONObject rather than null when the position has no cell.
     */
    public JSONObject getCellJSON(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.getJSON();
            }
        }
        return new JSONObject();
    }

    /**
     * Takes row before column, unlike the sibling lookups, so callers must keep that order.
     */
    public void restoreNormalEdit(int row, int col) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.restoreNormalEdit();
                break;
            }
        }
    }

    /**
     * cv and pv may each come as a string or an array. An array with items is joined with commas:
     * cv ["a","b"] becomes "a,b". A non-empty pv then replaces cv as the shown value.
     */
    public void setCellData(JSONObject setData) {
        int col = setData.optInt("col");
        int row = setData.optInt("row");

        // cv 可能会是数组，也可能是字符串, 这里先暂时统一成字符串
        String cv = setData.optString("cv");
        String pv = setData.optString("pv");

        JSONArray cvJsons = setData.optJSONArray("cv");
        JSONArray pvJsons = setData.optJSONArray("pv");

        if (cvJsons != null && cvJsons.length() > 0) {
            cv = "";
            for (int i = 0; i < cvJsons.length(); i++) {
                cv += cvJsons.opt(i);
                if (i < cvJsons.length() - 1) {
                    cv += ",";
                }
            }
        }

        if (pvJsons != null && pvJsons.length() > 0) {
            pv = "";
            for (int i = 0; i < pvJsons.length(); i++) {
                pv += pvJsons.opt(i);
                if (i < pvJsons.length() - 1) {
                    pv += ",";
                }
            }
        }

        // 有 pv 就优先用 pv, 没有再用 cv
        String value = cv;

        if (IFStringUtils.isNotEmpty(pv)) {
            value = pv;
        }

        // 这里增加对时间的特殊处理(date_milliseconds的处理)
        if (IFStringUtils.isNotBlank(value)
                && value.contains("date_milliseconds")) {
            value = IFUIHelper.getTimeStr(value);
        }

        setCellData(col, row, value);


        // 超链的处理, 在hy里面
        JSONArray paras = setData.optJSONArray("hy");

        // Only the first object of the "hy" array is used, and it is applied after the cell value
        // is set.
        if (paras != null) {
            updateHyperlink(col, row, paras.optJSONObject(0));
        }
    }

    public void updateHyperlink(int col, int row, JSONObject paras) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.updateHyperLink(paras);
                break;
            }
        }
    }

    /**
     * Returns early without a repaint when there are no cells. Otherwise refreshUI runs whether or
     * not a cell matched.
     */
    public void setCellData(int col, int row, String value) {
        if (allCellsTmp == null || allCellsTmp.isEmpty()) return;
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.setData(value);
                break;
            }
        }
        refreshUI();
    }

    /**
     * Reports the change to reportUI as a "text" change first, then asks it to write the cell.
     */
    public void doSomeLinkAfterCellValueChangeInJS(int col, int row, String value) {
        reportUI.cellValueChangeInJs(col, row, "text", value);
        reportUI.writeCell(col, row);
    }

    /**
     * Returns an empty string, not null, for a missing cell.
     */
    public String getCellData(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                return cell.getCellValue();
            }
        }
        return "";
    }

    /**
     * colRow is a position string that IFColumnRow turns into a column and a row.
     */
    public void setCellRed(String colRow) {
        int col = IFColumnRow.colFromString(colRow), row = IFColumnRow.rowFromString(colRow);

        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == col && cell.getRow() == row) {
                cell.setRed();
                break;
            }
        }
        refreshUI();
    }

    /**
     * Clears the value of every cell whose dependence list names the changed position. refreshUI
     * runs once for each cell that has dependences, whether or not it was cleared.
     */
    public void checkDependence(int col, int row) {
        for (IFCell cell : allCellsTmp) {
            List<String> dependences = cell.getDependence();
            if (dependences == null || dependences.isEmpty()) {
                continue;
            }
            int len = dependences.size();
            for (int i = 0; i < len; i++) {
                String grid = dependences.get(i);
                if (IFColumnRow.colFromString(grid) == col && IFColumnRow.rowFromString(grid) == row) {
                    // 所依赖的格子变化后, 清空当前格子的值
                    cell.setData("");
                    break;
                }
            }
            refreshUI();
        }
    }

    public void checkSubmitData(Map<String, String> sMap) {
        for (IFCell cell : allCellsTmp) {
            cell.checkSubmitData(sMap);
        }
    }

    /**
     * Pushes each external change that is not blank to reportUI, but only for cells with a
     * non-empty type. The page index passed is getCurPageIndex() minus one. Row comes before
     * column, and both the raw string and its server form are sent.
     */
    public void syncData() {
        for (IFCell cell : allCellsTmp) {
            String str = cell.getExternalChangedValue();
            if (IFStringUtils.isNotBlank(str)) {
                final String type = cell.getType();
                if (IFStringUtils.isNotEmpty(type)) {
                    reportUI.getSubmitResult(reportUI.getCurPageIndex() - 1, cell.getRow(), cell.getColumn(), str, reportUI.convert2ServerValue(str, cell.getJSON()), type);
                }
            }
        }
    }

    /**
     * 获取error msg.
     *
     * @return 填报错误信息
     */
    public String getErrorMsg() {
        // Messages are joined with no separator, and the result is "" when no cell reports one.
        String rtn = "";
        for (IFCell cell : allCellsTmp) {
            String str = cell.getErrorMsg();
            if (IFStringUtils.isNotBlank(str)) {
                rtn += str;
            }
        }
        return rtn;
    }

    /**
     * 根据cell返回对应控件
     */
    public IFWidget getWidgetByCell(int column, int row) {
        for (IFCell cell : allCellsTmp) {
            if (cell.getColumn() == column && cell.getRow() == row) {
                return cell.getWidget();
            }
        }
        return null;
    }

    /**
     * 根据控件名返回对应控件（第一个匹配的控件）
     */
    public IFWidget getWidgetByName(String widgetName) {
        // Cells are compared with IFComparatorUtils.equalsNoCap, and the first match in cell order
        // is returned, or null if there is none.
        for (IFCell cell : allCellsTmp) {
            if (IFComparatorUtils.equalsNoCap(cell.getWidgetName(), widgetName)) {
                return cell.getWidget();
            }
        }
        return null;
    }

    public IFWidget[] getWidgetsByName(String widgetName) {
        // Collects every match in cell order and returns an empty array when none match.
        ArrayList<IFWidget> widgets = new ArrayList();
        for (IFCell cell : allCellsTmp) {
            if (IFComparatorUtils.equalsNoCap(cell.getWidgetName(), widgetName)) {
                widgets.add(cell.getWidget());
            }
        }
        int size = widgets.size();
        return widgets.toArray(new IFWidget[size]);
    }

    public void setReportIndex(int reportIndex) {
        for (IFCell cell : allCellsTmp) {
            if (cell != null) {
                cell.setReportIndex(reportIndex);
            }
        }
    }


    // 以下函数为脚本相关实现

    public String getCellValue(String cellPos) {
        return getCellValue(IFColumnRow.colFromString(cellPos), IFColumnRow.rowFromString(cellPos));
    }

    public String getCellValue(int col, int row) {
        return getCellData(col, row);
    }

    /**
     * para is ignored; only the parsed position and the value are used.
     */
    public void setCellValue(String cellPos, String para, String value) {
        setCellValue(IFColumnRow.colFromString(cellPos), IFColumnRow.rowFromString(cellPos), value);
    }

    public void setCellValue(int col, int row, String value) {
        setCellData(col, row, value);
    }

}
