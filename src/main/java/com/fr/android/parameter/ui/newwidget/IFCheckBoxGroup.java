/*
 * Check box group that inherits all behaviour from IFComboBoxGroup and, through it, the empty
 * initText of IFTriggerWidget.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBoxGroup extends IFComboBoxGroup {
    
    public IFCheckBoxGroup(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }
}
