/*
 * Builds the parent's EditText and grey divider, then from its own constructor calls setHeight
 * with 40dp in pixels minus one and swaps in PasswordTransformationMethod so typed characters are
 * shown masked.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;

import com.fr.android.stable.IFHelper;

public class CorePasswordEditor extends CoreTextEditor {

    public CorePasswordEditor(Context context) {
        super(context);
        setPasswordMode();
    }

    private void setPasswordMode() {
        editor.setHeight(IFHelper.dip2px(getContext(), 40) - 1);
        editor.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }
}
