package com.fr.android.chart.plot.datapoint;

import com.fr.android.chart.plot.IFMapAreaValue;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFDataPoint4Map extends IFDataPoint {
	public IFDataPoint4Map(int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName, IFMapAreaValue areaValue) {
		super(seriesIndex, categoryIndex, (String) null, value, seriesName, categoryName);
		throw new UnsupportedOperationException();
	}

	public void setCategoryOriginalName(String name) {
		throw new UnsupportedOperationException();
	}
}
