/*
 * Base for the drawable contents of a report grid cell. It keeps the Android context, the Rhino
 * script context and scope, and the cell's rectangle, and leaves clicking and drawing to
 * subclasses through doClick and drawContent. The other methods are defaults that subclasses can
 * replace, mostly returning empty strings, nulls or true, or doing nothing, so a plain cell
 * answers queries without extra code. dealEllipsis is the shared helper for shortening text that
 * does not fit.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.ui.IFWidget;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFCellContent {

    protected Context context;
    protected org.mozilla.javascript.Context jsCx;
    protected Scriptable parentScope;
    /**
     * getRect and getRealRect both return this same object, and the constructor stores the
     * caller's Rect without copying it, so changes on either side are shared.
     */
    protected Rect rect;
    protected String type;
    protected String sheetName;
    protected boolean isError = false;
    protected boolean disable = false;
    protected boolean invisible = false;
    protected int reportIndex = 0;

    public static final String ELLIPSIS="...";

    /**
     * cellJson is not read here, and type, sheetName and the flags keep their field defaults until
     * they are set later.
     */
    public IFCellContent(Context context, org.mozilla.javascript.Context cx,
                         Scriptable parentScope, JSONObject cellJson, Rect rect) {
        this.context = context;
        this.jsCx = cx;
        this.parentScope = parentScope;
        this.rect = rect;
    }

    public void setReportUI(IFReportUI ui) {

    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    //是否在点击了提交按钮后, 修改当前widget的状态
    public boolean getSubmitResult(int requestCode,String value,
                                   String reason, IFGrid report) {
        return true;
    }

    //是否在点击了提交按钮后, 修改当前widget的状态
    public void getSubmitResult(String requestCode, String value, IFGrid report) {

    }

    //此控件是否有状态缓存
    public boolean hasLastStatus() {
        return true;
    }

    /**
     *  切换回输入状态的时候 把报错的内容改成输入状态
     */
    public void restoreNormalEdit() {

    }

    public String getErrorMsg() {
        return "";
    }

    public JSONObject getJSON() {
        return new JSONObject();
    }

    public void changeWithScaleAndHyperlink(float paperScale, IFCellHyperlink hyperLink) {

    }

    //表格里面文字很长时，截去末尾一段并加上省略号
    protected String dealEllipsis(String srcString, IFChartTextAttr fontAttr){
        //先算出省略号的长度
        double ellipDimen = IFGlyphUtils.calculateTextDimensionWithNoRotation(ELLIPSIS,fontAttr).getWidth();
        // The loop grows k from 1 and stops at the shortest tail of the text whose measured width
        // reaches the width of the ellipsis, so exactly that many trailing characters are
        // replaced. For example, if the last two characters are together as wide as "...", k is 2.
        // If no tail is wide enough, the loop ends with k = len + 1.
        int k = 1;
        int len = srcString.length();
        for(; k <= len; k++){
            String temp = srcString.substring(len - k, len);
            double width = IFGlyphUtils.calculateTextDimensionWithNoRotation(temp,fontAttr).getWidth();
            if(width >= ellipDimen){
                break;
            }
        }
        // Keeps the first len - k characters, e.g. "abcdef" with k = 3 gives "abc...". With k
        // = len + 1 nothing is kept, and an empty string becomes "...".
        return srcString.substring(0, Math.max(0, srcString.length() - k)) + "...";
    }

    public void setData(String data) {
    }

    public abstract void doClick(MotionEvent event);

    public abstract void drawContent(Canvas canvas, Paint paint, IFChartTextAttr fontAttr);

    public Rect getRealRect() {
        return rect;
    }

    public String getValue() {
        return null;
    }

    public IFWidget getWidget() {
        return null;
    }

    public String getWidgetName() {
        return null;
    }

    public List<String> getDependence() {
        return null;
    }


    public void checkSubmitData(Map<String, String> sMap) {

    }

    public Rect getRect() {
        return rect;
    }

    public void setError() {
        isError = true;
    }

    public void setReportIndex(int reportIndex) {
        // Stores one less than the argument, so an index of 1 becomes 0.
        this.reportIndex = reportIndex - 1;
    }

    public String getExternalChangedValue() {
        return "";
    }

    public String getType() {
        return "";
    }

}
