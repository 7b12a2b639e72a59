/*
 * Form date-time view with no child views; setText only hands the text to the base class, so
 * nothing is displayed here.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreDateTimeView4Form extends BaseCoreView4Form {
    public CoreDateTimeView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
    }

    @Override
    public void setText(String text) {
        super.setText(text);
    }
}
