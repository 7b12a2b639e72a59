package com.fr.android.ui;

import android.content.Context;

import com.fr.android.form.widget.IFCheckbox;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A single radio button ("radio"): on or off like a check box.
 */
public class IFRadio extends IFCheckbox {
	public IFRadio(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}
}
