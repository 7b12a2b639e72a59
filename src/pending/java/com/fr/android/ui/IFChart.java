package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/** Compile-only placeholder until the chart widget comes into the build (stage 6); not a working job. */
public class IFChart extends IFWidget {
	public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, null, sessionID);
		throw new UnsupportedOperationException();
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		throw new UnsupportedOperationException();
	}
}
