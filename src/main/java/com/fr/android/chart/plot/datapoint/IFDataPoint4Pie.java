/*
 * Holds one pie or donut slice's data point with a percent that stays 0 until setPercent is
 * called; the percent is only stored here, never computed.
 */
package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * A pie's or donut's slice: its value's share of the series' total.
 */
public class IFDataPoint4Pie extends IFDataPoint {
	private double percent;

	public IFDataPoint4Pie(int seriesIndex, int categoryIndex, JSONObject hyperlink, float value, String seriesName, String categoryName) {
		super(seriesIndex, categoryIndex, hyperlink, value, seriesName, categoryName);
	}

	public double getPercent() {
		return percent;
	}

	public void setPercent(double percent) {
		this.percent = percent;
	}

	/**
	 * The BI form: a shown label instead of a hyperlink.
	 */
	public IFDataPoint4Pie(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName) {
		super(seriesIndex, categoryIndex, label, value, seriesName, categoryName);
	}
}
