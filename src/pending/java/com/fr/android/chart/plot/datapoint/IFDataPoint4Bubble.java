package com.fr.android.chart.plot.datapoint;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFDataPoint4Bubble extends IFDataPoint {
	public IFDataPoint4Bubble(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName, float x, float size) {
		super(seriesIndex, categoryIndex, label, value, seriesName, categoryName);
		throw new UnsupportedOperationException();
	}

	public double getX() {
		throw new UnsupportedOperationException();
	}

	public double getSizeValue() {
		throw new UnsupportedOperationException();
	}
}
