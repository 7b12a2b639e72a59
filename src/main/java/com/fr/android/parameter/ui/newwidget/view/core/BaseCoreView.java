/*
 * Abstract white LinearLayout base for core views: subclasses implement setLabel, setText and
 * setValue, and the protected fields back the getters. setError and setElements do nothing unless
 * overridden.
 */
package com.fr.android.parameter.ui.newwidget.view.core;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import java.util.Map;

public abstract class BaseCoreView extends LinearLayout {

    protected String label;
    protected String text;
    protected String value;

    public BaseCoreView(Context context) {
        super(context);

        setBackgroundColor(Color.WHITE);
    }

    public abstract void setLabel(String label);

    public String getLabel() {
        return label;
    }

    public abstract void setText(String text);

    public String getText() {
        return text;
    }

    public abstract void setValue(String value);

    public String getValue() {
        return value;
    }

    @Override
    public void setEnabled(boolean enable){
        // Only toggles clickability and does not call super.setEnabled, so the view's own enabled
        // flag stays as it was.
        this.setClickable(enable);
    }

    public void setError(boolean isError){

    }

    public void setElements(Map<String, String> elements){

    }
}
