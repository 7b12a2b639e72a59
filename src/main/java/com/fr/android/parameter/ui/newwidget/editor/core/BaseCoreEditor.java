/*
 * Abstract LinearLayout base for editors: subclasses must supply getText, getValue and setValue,
 * and may override the empty setWatermark, hideKeyboard and reset hooks. hideInputMethod lets a
 * subclass close the soft keyboard using its own EditText's window token, and does nothing when
 * getContext returns null.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

public abstract class BaseCoreEditor extends LinearLayout {

    public BaseCoreEditor(Context context) {
        super(context);
    }

    public abstract String getText();
    public abstract String getValue();
    public abstract void setValue(String value);
    public void setWatermark(String value){

    }

    public void hideKeyboard() {

    }

    protected void hideInputMethod(EditText editText) { // 隐藏输入法
        if(getContext() != null){
            InputMethodManager imm = (InputMethodManager)  getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.SHOW_FORCED);
        }
    }

    public void reset() {

    }
}
