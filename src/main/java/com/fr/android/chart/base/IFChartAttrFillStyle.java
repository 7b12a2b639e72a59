package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * A series' fill style; the plots here fill with the series' background, so it carries nothing.
 */
public class IFChartAttrFillStyle extends IFDataSeriesCondition {
	public IFChartAttrFillStyle(JSONObject options) {
	}
}
