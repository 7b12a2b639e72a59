/*
 * Combo box group that adds nothing to IFTriggerWidget; it forwards all constructor arguments and
 * takes no text from options.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFComboBoxGroup extends IFTriggerWidget {
    
    public IFComboBoxGroup(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }
}
