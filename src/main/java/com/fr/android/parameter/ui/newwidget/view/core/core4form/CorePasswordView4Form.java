/*
 * Shows a password as asterisks while keeping the real value in the inherited text field.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;

public class CorePasswordView4Form extends CoreTextView4Form {
    public CorePasswordView4Form(Context context) {
        super(context);
    }

    @Override
    public void setText(String text) {
        // Assigns the field directly instead of calling super.setText, because CoreTextView4Form's
        // setText would put the plain text on screen.
        this.text = text;
        // text must be non-null. Every character except line terminators becomes one asterisk, so
        // "abc" shows as "***".
        textView.setText(text.replaceAll(".", "*"));
    }
}
