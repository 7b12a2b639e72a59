package com.fr.android.chart.plot.datapoint;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFDataPoint4XY extends IFDataPoint {
	public IFDataPoint4XY(int seriesIndex, int categoryIndex, String label, float value, String seriesName, String categoryName, float x) {
		super(seriesIndex, categoryIndex, label, value, seriesName, categoryName);
		throw new UnsupportedOperationException();
	}
}
