/*
 * Form drop-down check-box view identical in behaviour to CoreDropComboBoxView4Form.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreDropCheckBoxView4Form extends CoreDropComboBoxView4Form {
    public CoreDropCheckBoxView4Form(Context context) {
        super(context);
    }
}
