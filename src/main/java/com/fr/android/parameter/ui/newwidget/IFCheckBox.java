/*
 * Check box widget built wholly by IFBaseWidget; its initText is empty, so no initial text is
 * taken from options.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckBox extends IFBaseWidget {

    public IFCheckBox(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }

    @Override
    protected void initText(JSONObject options) {

    }
}
