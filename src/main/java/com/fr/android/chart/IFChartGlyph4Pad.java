package com.fr.android.chart;

import android.content.Context;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A chart on a pad: the screen has room for the tip's extra information, and the tip stays until
 * the next tap.
 */
public class IFChartGlyph4Pad extends IFChartGlyph {
	public IFChartGlyph4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject chartAttr) {
		super(context, jsCx, parentScope, chartAttr);
		setShowDataTipInfo(true);
		setDataTipDisappear(false);
	}
}
