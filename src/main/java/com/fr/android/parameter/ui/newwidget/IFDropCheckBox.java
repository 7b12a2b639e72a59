/*
 * Drop-down check box that inherits everything from IFDropComboBox, which in turn adds nothing to
 * IFTriggerWidget.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFDropCheckBox extends IFDropComboBox {

    public IFDropCheckBox(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }
}
