package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * A series' trend line; the plots here draw none, so it carries nothing.
 */
public class IFChartAttrTrendLine extends IFDataSeriesCondition {
	public IFChartAttrTrendLine() {
	}

	public IFChartAttrTrendLine(JSONObject options) {
	}
}
