/*
 * Holds a series' colour as an int, either given directly or read from the "seriesColor" text by
 * IFHelper.rgb2Color.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * The colour of a series: {"seriesColor": "rgb(..)"}; 0 means none.
 */
public class IFChartAttrColor extends IFDataSeriesCondition {
	/**
	 * Stays 0 when built by the no-argument constructor or from null options.
	 */
	private int seriesColor;

	public IFChartAttrColor() {
	}

	public IFChartAttrColor(int seriesColor) {
		this.seriesColor = seriesColor;
	}

	public IFChartAttrColor(JSONObject options) {
		if (options != null) {
			seriesColor = IFHelper.rgb2Color(options.optString("seriesColor"));
		}
	}

	public int getSeriesColor() {
		return seriesColor;
	}
}
