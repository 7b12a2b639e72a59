/*
 * Form combo-box group view that builds no child views. Text goes to the base class unchanged, and
 * the element map passed to setElements is ignored.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

import java.util.Map;

public class CoreComboBoxGroupView4Form extends BaseCoreView4Form {
    public CoreComboBoxGroupView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }

    @Override
    public void setElements(Map<String, String> elements) {
    }
}
