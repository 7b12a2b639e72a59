package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * A bubble: a point at (x, its value) whose size decides the bubble's area.
 */
public class IFDataPoint4Bubble extends IFDataPoint4XY {
	private final float sizeValue;

	public IFDataPoint4Bubble(int seriesIndex, int categoryIndex, JSONObject hyperlink, float value, String seriesName, String categoryName, float x, float sizeValue) {
		super(seriesIndex, categoryIndex, hyperlink, value, seriesName, categoryName, x);
		this.sizeValue = sizeValue;
	}

	public float getSizeValue() {
		return sizeValue;
	}
}
