package com.fr.android.chart;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A chart on a pad, where a data point's tip stays until the next tap (the phone painter lets it
 * go by itself).
 */
public class IFChartGlyph4Pad extends IFChartGlyph {
	public IFChartGlyph4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject chartAttr) {
		super(context, jsCx, parentScope, chartAttr);
	}
}
