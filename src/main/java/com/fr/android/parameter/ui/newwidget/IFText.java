/*
 * Text widget whose initial text is the options' "value" entry; optString returns its default
 * rather than null when the key is absent, and IFNumber, IFPassword and IFTextArea inherit this.
 */
package com.fr.android.parameter.ui.newwidget;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFText extends IFBaseWidget {

    public IFText(Context ctx, org.mozilla.javascript.Context jsCx, Scriptable jsScope, JSONObject options, String sessionID, String tag) {
        super(ctx, jsCx, jsScope, options, sessionID, tag);
    }

    @Override
    protected void initText(JSONObject options) {
        this.text = options.optString("value");
    }
}
