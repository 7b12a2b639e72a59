/*
 * Form check-box view whose initViewUI builds no child views, so it has no visible content of its
 * own.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreCheckBoxView4Form extends BaseCoreView4Form {
    public CoreCheckBoxView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
    }
}
