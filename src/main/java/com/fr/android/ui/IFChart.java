package com.fr.android.ui;

import android.content.Context;
import android.view.View;

import com.fr.android.chart.IFChartPainter;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A form's chart widget ("chartwidget"): its charts, built from the widget's options.
 */
public class IFChart extends IFWidget {
	/** set while IFWidget's constructor runs createRenderer, so it has no initializer */
	private IFChartPainter painter;

	public IFChart(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		if (painter == null) {
			painter = createPainter(context, jsCx, options);
			// the chart fills the widget's place (the options give it no size of its own)
			painter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		return painter;
	}

	protected IFChartPainter createPainter(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		return new IFChartPainter(context, jsCx, parentScope, options, sessionID, this);
	}
}
