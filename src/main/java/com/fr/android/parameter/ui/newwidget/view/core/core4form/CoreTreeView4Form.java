/*
 * Form tree view identical in behaviour to CoreDropComboBoxView4Form.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreTreeView4Form extends CoreDropComboBoxView4Form {
    public CoreTreeView4Form(Context context) {
        super(context);
    }
}
