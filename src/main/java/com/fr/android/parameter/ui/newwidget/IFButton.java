/*
 * Button widget that passes every argument to IFLabel and adds nothing, so its text is not read
 * from options either.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFButton extends IFLabel {
    public IFButton(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }
}
