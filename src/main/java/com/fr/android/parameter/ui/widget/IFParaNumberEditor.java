/*
 * Wraps a CoreNumberEditor as a parameter widget. createRenderer reads the starting value and type
 * from the options, builds the editor once with that value and a watermark, and keeps the value as
 * the default that reset restores. Reads, writes and doSaveValue all go through the editor, so
 * createRenderer must run before them; getFocus alone checks for a missing editor.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.widget.core.CoreNumberEditor;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaNumberEditor extends IFParaBaseEditor {
    private String value;
    private String defaultValue;
    private CoreNumberEditor editor;

    public IFParaNumberEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scriptable, JSONObject jsonObject, String sessionID) {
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
            editor = new CoreNumberEditor(context);
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            editor.setValue(value);
           editor.setWaterMark(options.optString("watermark"));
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
        // The submitted value is the editor's text, with no wrapping.
        return getValue();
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
