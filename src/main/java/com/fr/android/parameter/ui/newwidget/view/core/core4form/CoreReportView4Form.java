/*
 * Form report view whose initViewUI builds no child views, leaving it empty of content.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreReportView4Form extends BaseCoreView4Form {
    public CoreReportView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
    }
}
