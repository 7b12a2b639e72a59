/*
 * Abstract layer between BaseCoreEditor and several editors; adds no members beyond forwarding the
 * Context.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;

public abstract class CoreTriggerEditor extends BaseCoreEditor {

    public CoreTriggerEditor(Context context) {
        super(context);
    }
}
