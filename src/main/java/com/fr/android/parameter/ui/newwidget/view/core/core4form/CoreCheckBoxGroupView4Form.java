/*
 * Form check-box group view that adds nothing to CoreComboBoxGroupView4Form and behaves exactly
 * like it.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreCheckBoxGroupView4Form extends CoreComboBoxGroupView4Form {
    public CoreCheckBoxGroupView4Form(Context context) {
        super(context);
    }
}
