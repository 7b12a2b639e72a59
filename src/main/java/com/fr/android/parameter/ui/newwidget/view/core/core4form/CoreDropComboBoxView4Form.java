/*
 * Form drop-down combo-box view that creates no child views and passes setText straight to the
 * base class, so it displays nothing itself.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreDropComboBoxView4Form extends BaseCoreView4Form {
    public CoreDropComboBoxView4Form(Context context) {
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
