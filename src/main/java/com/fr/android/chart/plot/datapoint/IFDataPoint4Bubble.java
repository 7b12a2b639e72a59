package com.fr.android.chart.plot.datapoint;

/**
 * A bubble: a point at (x, its value) whose size decides the bubble's area.
 */
public class IFDataPoint4Bubble extends IFDataPoint4XY {
	private final float sizeValue;

	public IFDataPoint4Bubble(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName, float x, float sizeValue) {
		super(seriesIndex, categoryIndex, label, value, seriesName, categoryName, x);
		this.sizeValue = sizeValue;
	}

	public float getSizeValue() {
		return sizeValue;
	}
}
