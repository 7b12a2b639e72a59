/*
 * Draws a non-editable button inside a report cell and runs the widget's JavaScript click
 * listeners when it is tapped. The constructor reads the cell's "widget" JSON into an IFParameter,
 * which then drives visibility, enablement and the widget name. Without that JSON the parameter
 * stays null, and the cell neither draws nor reacts. drawContent paints a rounded fill inset by
 * gap and centres the label, shortening it through dealTextWidth when it is too wide. doClick
 * evaluates the listeners through the Rhino context given to the constructor and then refreshes
 * the IFReportUI, so setReportUI has to run before the first click.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.report.IFCellContent;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitButtonCell extends IFCellContent {
    /**
     * Inset in dp, converted to pixels in the constructor; a cell without widget JSON keeps the
     * raw value 3.
     */
    private int gap = 3;
    private static final int COLOR = Color.rgb(142, 214, 245);
    private org.json.JSONObject object;
    private IFParameter parameter;
    private IFReportUI reportUI;
    private String text;
    private int move = 10;

    public IFSubmitButtonCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionid) {
        super(context, jsCx, parentScope, options, rect);
        object = options.optJSONObject("widget");
        if (object != null) {
            disable = object.optBoolean("disabled");
            invisible = object.optBoolean("invisible");
            gap = IFHelper.dip2px(context, gap);
            move = IFHelper.dip2px(context, move);
            text = object.optString("text");
            // The widget's own label wins, and the cell's "text" is used only when the widget
            // label is empty.
            if(IFStringUtils.isEmpty(text)){
                text = options.optString("text");
            }
            parameter = new IFParameter(context, object.optString("widgetName"), "widget", null, object, sessionid);
            parameter.setJsEnv(jsCx, parentScope);
            parameter.setValue(text);
            // The disabled flag from the JSON is mirrored into the parameter, which is what
            // doClick checks.
            parameter.setEnable(!disable);
        }
    }

    @Override
    public void setReportUI(IFReportUI view) {
        this.reportUI = view;
    }



    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr tAttr) {
        if (parameter != null && parameter.isVisible()) {

            paint.setAntiAlias(true);
            // For a 100x40 px cell with a 3 px gap, the button is 94x34 at (left+3, top+3), and
            // its corner radius is 34/6 = 5 by integer division.
            int w = rect.width() - gap * 2;
            int h = rect.height() - gap * 2;
            int x = rect.left + gap;
            int y = rect.top + gap;
            paint.setColor(COLOR);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);

            canvas.drawRoundRect(new RectF(x, y, x + w, y + h), h/6, h/6, paint);


            paint.setTextSize(tAttr.getFont().getSize());
            paint.setColor(Color.BLACK);
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);


            String show = text;
            // Bounds are measured again only after truncation, so the centring below uses the
            // shortened width.
            if (bounds.width() > w) {
                show = dealTextWidth(text, paint, w);
                paint.getTextBounds(show, 0, show.length(), bounds);
            }
            // Horizontally the text is centred by half the spare width; the baseline sits at half
            // of (text height + button height), which places the text box near the vertical
            // middle.
            canvas.drawText(show, (w - bounds.width()) / 2 + x, (bounds.height() + h) / 2 + y, paint);
        }
    }

    @Override
    public void doClick(MotionEvent event) {
        if (parameter != null && parameter.isEnable()) {
            JSONArray array = object.optJSONArray("listeners");
            // The loop runs only when "listeners" exists; every entry whose eventName is "click"
            // fires, in array order.
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (IFComparatorUtils.equals(object.optString("eventName"), "click")) {
                    try {
                        // The action is wrapped as an immediately called expression, so a stored
                        // function(){...} becomes (function(){...})() and runs once in
                        // parentScope.
                        String js = "(" + object.optString("action") + ")()";
                        jsCx.evaluateString(parentScope, js, "new", 0, null);
                        reportUI.refreshUI();
                    } catch (Exception e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Drops one trailing character at a time until the measured width is strictly below width,
     * adding no ellipsis. If nothing fits, the loop stops at the first character alone; a
     * one-character label comes back unchanged because the loop never runs.
     */
    private String dealTextWidth(String labelString, Paint paint, int width){
        int n = labelString.length();
        String temp = labelString;
        for(int i = 1; i < n; i++){
            temp = labelString.substring(0, n - i);
            Rect bounds = new Rect();
            paint.getTextBounds(temp, 0, temp.length(), bounds);
            if(bounds.width() < width){
                break;
            }
        }
        return temp;
    }

    @Override
    public String getValue() {
        return text;
    }

    @Override
    public void restoreNormalEdit() {

    }

    @Override
    public IFWidget getWidget() {
        return parameter;
    }

    @Override
    public String getWidgetName() {
        // Empty string rather than null when the widget JSON was absent.
        return parameter != null ? parameter.getWidgetName() : "";
    }
}
