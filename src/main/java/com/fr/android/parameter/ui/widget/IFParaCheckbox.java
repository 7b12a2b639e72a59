/*
 * Edits a single boolean parameter by wrapping a CoreCheckbox. The initial checked state comes
 * from the boolean options "value" and is kept so that reset can restore it. clean always unchecks
 * the box, and doSaveValue routes through setValue.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreCheckbox;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaCheckbox extends IFParaBaseEditor {

    private boolean checked;
    private String widgetName;
    private CoreCheckbox checkbox;

    public IFParaCheckbox(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        initParameter(context, options);

        // The checkbox is built only once. Later createRenderer calls refresh the parsed options
        // but do not re-apply checked to the existing box.
        if (checkbox == null) {
            checkbox = new CoreCheckbox(context);
            checkbox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            checkbox.setValue(checked);
        }

        return checkbox;
    }


    private void initParameter(Context context, JSONObject options) {
        type = options.optString("type");
        // Missing or non-boolean values default to unchecked; this is the state reset returns to.
        checked = options.optBoolean("value", false);
        widgetName = options.optString("widgetName");
    }

    @Override
    public void setValue(String value) {
        // checkbox exists only after createRenderer has run, so this and the other value methods
        // must not be called before it.
        checkbox.setValue(value);
    }

    @Override
    public String getValue() {
        return checkbox.getValue();
    }

    @Override
    public void reset() {
        checkbox.setValue(checked);
    }

    @Override
    public void clean() {
        // clean passes the string "false", while reset passes the stored boolean.
        checkbox.setValue("false");
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        return checkbox.getValue();
    }


    @Override
    public void getFocus() {
        if (checkbox != null) {
            checkbox.getFocus();
        }
    }

}
