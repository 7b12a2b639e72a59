package com.fr.android.chart.plot.datapoint;

/**
 * A point of a scatter plot: its value is its y, placed at its own x.
 */
public class IFDataPoint4XY extends IFDataPoint {
	private final float x;

	public IFDataPoint4XY(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName, float x) {
		super(seriesIndex, categoryIndex, label, value, seriesName, categoryName);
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
