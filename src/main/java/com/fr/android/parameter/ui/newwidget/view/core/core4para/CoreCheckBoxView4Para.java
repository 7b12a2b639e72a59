/*
 * Parameter check-box view that extends BaseCoreView directly, builds no children, and ignores
 * every text, label and value passed to it.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4para;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.view.core.BaseCoreView;

public class CoreCheckBoxView4Para extends BaseCoreView {
    public CoreCheckBoxView4Para(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {

    }

    @Override
    public void setLabel(String label) {

    }

    @Override
    public void setValue(String value) {

    }
}
