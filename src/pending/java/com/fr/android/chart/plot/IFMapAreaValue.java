package com.fr.android.chart.plot;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFMapAreaValue {
	public IFMapAreaValue(IFMapTitleValue titleValue) {
		throw new UnsupportedOperationException();
	}
}
