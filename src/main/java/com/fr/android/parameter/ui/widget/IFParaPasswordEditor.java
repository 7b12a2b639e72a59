/*
 * Wraps a CoreTextEditor in password mode as a parameter widget. createRenderer reads the starting
 * value and type, builds the editor once with that value, a watermark and password input, and
 * keeps the value as the default for reset. Every read and write passes through the editor, so
 * createRenderer must run first; getFocus alone checks for a missing editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreTextEditor;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaPasswordEditor extends IFParaBaseEditor {
    private String value;
    private String defaultValue;
    private CoreTextEditor editor;

    public IFParaPasswordEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scriptable, JSONObject jsonObject, String sessionID) {
        super(context, cx, scriptable, jsonObject, sessionID);
    }

    @Override
    public void setValue(String value) {
        editor.setValue(value);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context cx, JSONObject options) {
        initParameter(context, options);

        if(editor==null){
            editor = new CoreTextEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setValue(value);
            editor.setWaterMark(options.optString("watermark"));
            // Password mode is applied only when the editor is first built, after its value and
            // watermark are set.
            editor.setPasswdMode();
        }
        return editor;
    }

    private void initParameter(Context context, JSONObject options) {
        value = options.optString("value");
        type = options.optString("type");
        // Records the option value as the reset target; setDefaultValue can replace it later.
        defaultValue = value;
    }

    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setDefaultValue(String value) {
        defaultValue = value;
    }

    @Override
    public void reset() {
        editor.setValue(defaultValue);
    }

    @Override
    public void clean() {
        // Blanks the field, whereas reset puts defaultValue back.
        editor.setValue("");
    }

    @Override
    public void doSaveValue(String value) {
        setValue(value);
    }

    @Override
    public String getRealValue() {
        // Returns the same value as getValue, read straight from the editor.
        return editor.getValue();
    }

    @Override
    public void setNoWatermark() {
        editor.setWaterMark("");
    }

    @Override
    public void hideKeyboard() {
        editor.hideKeyboard();
    }

    @Override
    public void getFocus() {
        if(editor!=null){
            editor.getFocus();
        }
    }

}
