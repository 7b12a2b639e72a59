/*
 * Form number view that shows its value exactly like CoreTextView4Form.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CoreNumberView4Form extends CoreTextView4Form {
    public CoreNumberView4Form(Context context) {
        super(context);
    }
}
