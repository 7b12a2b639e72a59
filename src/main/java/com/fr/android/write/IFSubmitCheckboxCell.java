/*
 * Shows a boolean check box in a fill-in report cell, using the text-cell base to draw the label
 * and keeping the choice in isSelect. The constructor lets the base class build its state, then
 * re-reads the widget JSON to take the label from the widget itself, rebuild the converter and
 * parameter, and swap in the unchecked icon. Each tap flips isSelect, swaps the icon and reports
 * "true" or "false" to the IFReportUI set through setReportUI. The base-class validation is
 * bypassed: both getSubmitResult overloads do nothing, and checkSubmitData always writes the flag
 * under a fixed TEXT key.
 */
package com.fr.android.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.convert.IFParameterConverterFactory;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportUI;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFSubmitCheckboxCell extends IFSubmitTypeCell {


    /**
     * Used as the submit-key suffix in place of the widget's type.
     */
    private static final String TYPE = "TEXT";
    private boolean isSelect = false;
    private IFReportUI reportUI;
    private static final String TRUE = "true";
    private static final String FALSE = "false";

    public IFSubmitCheckboxCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, Rect rect, String sessionID) {
        super(context, jsCx, parentScope, options, rect, sessionID);
        if (options != null) {
            col = options.optInt("col");
            row = options.optInt("row");
            JSONObject object = options.optJSONObject("widget");
            if (object != null) {
                disable = object.optBoolean("disabled");
                invisible = object.optBoolean("invisible");
                type = object.optString("type");
                // Unlike the base class, which takes the label from the cell JSON, this label
                // comes from the widget object.
                text = object.optString("text");
                converter = IFParameterConverterFactory.getParameterConverter(object.optString("type"), object.optJSONArray("listeners"));
                // Replaces the parameter built by the base constructor, so the widget-level text
                // becomes the parameter value.
                parameter = new IFParameter(context, object.optString("widgetName"), "widget", converter, object, sessionID);
                parameter.setJsEnv(jsCx, parentScope);
                parameter.setValue(text);
            }
        } else {
            IFLogger.error("填报控件json为空！");
        }

        // Sits outside the null checks above, so it relies on the base constructor having already
        // created a parameter.
        parameter.setEnable(!disable);

        // Overwrites the icon picked by the base constructor; every cell starts unchecked because
        // isSelect starts false.
        icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
    }

    @Override
    public void setReportUI(IFReportUI view) {
        this.reportUI = view;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint, IFChartTextAttr tAttr) {

        if (parameter.isVisible() && rect != null && tAttr != null) {
            cacheDraw.clear();

            // The icon is drawn at the left edge, vertically centred, and scaleIcon shrinks it if
            // it is taller than the cell.
            Bitmap bm = scaleIcon();
            int icWidth = 0;
            if (parameter.isVisible()) {
                icWidth = bm.getWidth();
                canvas.drawBitmap(bm, rect.left, rect.top + (rect.height() - bm.getHeight()) / 2, paint);
            }

            // Moves rect's left edge past the icon plus GAP so drawString places the label to the
            // right. The shift is undone below, because rect is the cell's own bounds and would
            // otherwise creep right on every redraw.
            rect.set(rect.left + icWidth + GAP, rect.top, rect.right, rect.bottom);
            if (IFStringUtils.isEmpty(text)) {
                paint.setColor(Color.LTGRAY);
                // The watermark is drawn in light gray through the same drawString path, and text
                // is then set back to empty so getValue and submissions never see the placeholder.
                text = watermark;
                drawString(canvas, paint);
                text = "";
            } else {
                paint.setColor(fontColor);
                drawString(canvas, paint);
            }
            rect.set(rect.left - icWidth - GAP, rect.top, rect.right, rect.bottom);
        }
    }


    @Override
    public void doClick(MotionEvent event) {
        if (parameter.isEnable()) {
            // There is no single-tap or isActive check as in the base class, so any click on an
            // enabled cell toggles. Example: tapping an unchecked cell sets isSelect to true,
            // shows the checked icon, and sends "true" as both value and real value.
            isSelect = !isSelect;
            if (isSelect) {
                icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect"));
            } else {
                icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect"));
            }
            // reportUI must have been set through setReportUI before the first click.
            reportUI.getSubmitResult(reportIndex, row, col, String.valueOf(isSelect), String.valueOf(isSelect), type);
        }
    }

    @Override
    public boolean getSubmitResult(int reportIndex, String value, String realValue, IFGrid gridData) {
        return true;
    }

    @Override
    public void getSubmitResult(String value, String realValue, IFGrid gridData) {

    }

    @Override
    public void checkSubmitData(Map<String, String> submitMap) {
        // For col 2 and row 5 while checked, the entry is "2,5,TEXT" mapped to "true".
        if (isSelect) {
            submitMap.put(col + "," + row + "," + TYPE, TRUE);
        } else {
            submitMap.put(col + "," + row + "," + TYPE, FALSE);
        }
    }

    @Override
    public String getValue() {
        // Returns the flag as a string, not the label held in text.
        return isSelect ? TRUE : FALSE;
    }

    @Override
    public void setError() {
        // The red icon keeps the current checked or unchecked look, so an error does not hide the
        // state.
        super.setError();
        if(isSelect){
            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiselect_red"));
        } else {
            icon = BitmapFactory.decodeResource(context.getResources(), IFResourceUtil.getDrawableId(context, "icon_write_multiunselect_red"));
        }
    }

    @Override
    public IFWidget getWidget() {
        return parameter;
    }

    @Override
    public String getWidgetName() {
        return parameter != null ? parameter.getWidgetName() : "";
    }
}
