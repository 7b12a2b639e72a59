/*
 * CoreTriggerEditor subclass holding nothing: getText and getValue return null, and setValue has
 * no effect on any state.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;

public class CoreTreeEditor extends CoreTriggerEditor {

    public CoreTreeEditor(Context context) {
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
