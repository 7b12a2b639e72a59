package com.fr.android.ui;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/** Compile-only placeholder until the chart widget comes into the build (stage 6); not a working job. */
public class IFChart4Pad extends IFChart {
	public IFChart4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
		throw new UnsupportedOperationException();
	}
}
