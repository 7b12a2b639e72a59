/*
 * Pad variant of the chart widget: it keeps IFChart's renderer and only swaps the painter class
 * that IFChart.createRenderer builds.
 */
package com.fr.android.ui;

import android.content.Context;

import com.fr.android.chart.IFChartPainter;
import com.fr.android.chart.IFChartPainter4Pad;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A pad form's chart widget: its charts in the pad painter.
 */
public class IFChart4Pad extends IFChart {
	public IFChart4Pad(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected IFChartPainter createPainter(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// Runs from IFChart.createRenderer inside IFWidget's constructor, by which point
		// parentScope and sessionID are already assigned.
		return new IFChartPainter4Pad(context, jsCx, parentScope, options, sessionID, this);
	}
}
