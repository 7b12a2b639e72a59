/*
 * Concrete CoreTriggerEditor whose getText and getValue both return null and whose setValue
 * discards its argument, so it holds no state.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;

public class CoreCheckBoxGroupEditor extends CoreTriggerEditor {

    public CoreCheckBoxGroupEditor(Context context) {
        super(context);
    }

    @Override
    public String getText() {
        return null;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }
}
