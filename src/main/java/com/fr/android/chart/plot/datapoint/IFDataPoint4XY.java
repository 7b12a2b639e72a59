package com.fr.android.chart.plot.datapoint;

import org.json.JSONObject;

/**
 * A point of a scatter plot: its value is its y, placed at its own x.
 */
public class IFDataPoint4XY extends IFDataPoint {
	private final float x;

	public IFDataPoint4XY(int seriesIndex, int categoryIndex, JSONObject hyperlink, float value, String seriesName, String categoryName, float x) {
		super(seriesIndex, categoryIndex, hyperlink, value, seriesName, categoryName);
		this.x = x;
	}

	public float getX() {
		return x;
	}

	/** A point without an x or a y is not placed. */
	@Override
	public boolean isValueIsNull() {
		return super.isValueIsNull() || Float.isNaN(x);
	}
}
