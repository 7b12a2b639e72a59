package com.fr.android.chart;

import android.content.Context;

import com.fr.android.ui.IFChart;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/** Compile-only placeholder until the pad chart painter comes into the build (stage 6, second half); not a working job. */
public class IFChartPainter4Pad extends IFChartPainter {
	public IFChartPainter4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID, IFChart chartWidget) {
		super(context, jsCx, parentScope, options, sessionID, chartWidget);
		throw new UnsupportedOperationException();
	}
}
