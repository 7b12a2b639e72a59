/*
 * Abstract base for trigger-style form widgets such as IFTreeComboBox. It only passes its
 * constructor arguments on to IFWidget.
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFTriggerEditor extends IFWidget {
    public IFTriggerEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject dataPacketJO, String sessionID) {
        super(context, cx, scope, dataPacketJO, sessionID);
    }


}
