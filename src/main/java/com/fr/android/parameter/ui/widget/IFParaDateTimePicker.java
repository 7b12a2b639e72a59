/*
 * Edits a date-time parameter through a CoreDateTimeEditor. The initial timestamp in milliseconds
 * is taken from an options "value" object, or parsed from a "value" string. If neither is present
 * or parsing fails, it falls back to the current time. Both reset and clean delegate to the
 * editor's own reset.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreDateTimeEditor;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFStringUtils;

import java.util.Date;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaDateTimePicker extends IFParaBaseEditor {

    private long value;
    private String startDate;
    private String endDate;
    private String format;
    private boolean returnDate;

    private CoreDateTimeEditor editor;

    public IFParaDateTimePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {

        initParameter(context, options);

        if (editor == null) {
            editor = new CoreDateTimeEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setFormat(format);
            editor.setValue(value);
            editor.setStartDate(startDate);
            editor.setEndDate(endDate);
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        // The current time is the default, and it remains the value when the options hold nothing
        // usable.
        value = System.currentTimeMillis();
        type = options.optString("type");
        returnDate = options.optBoolean("returnDate");
        startDate = options.optString("startDate");
        endDate = options.optString("endDate");
        format = options.optString("format");
        if (options.optJSONObject("value") != null) {
            // optLong returns 0 when "date_milliseconds" is missing, which gives the epoch rather
            // than the current time.
            value = options.optJSONObject("value").optLong("date_milliseconds");
        } else {
            String strValue = options.optString("value");
            if (IFStringUtils.isNotEmpty(strValue)) {
                // The configured format is tried first, and the general parser is used only when
                // that returns null.
                Date d = IFUIHelper.parseDate(strValue, format);
                if (d == null) {
                    d = IFUIHelper.parseDate(strValue);
                }
                if (d != null) {
                    value = d.getTime();
                }
            }
        }
    }

    /**
     * Returns the same string the editor gives for getValue.
     */
    public String getRealValue() {
        return getValue();
    }

    @Override
    public void getFocus() {
        if (editor != null) {
            editor.getFocus();
        }
    }

    /**
     * This takes a long, so it overloads rather than overrides the base setValue(String), which
     * remains an empty method.
     */
    public void setValue(long dataTime) {
        editor.setValue(dataTime);
    }

    public String getValue() {
        return editor.getValue();
    }

    public void reset() {
        editor.reset();
    }

    public void clean() {
        // Clearing has the same effect as reset.
        editor.reset();
    }


}
