package com.fr.android.chart.plot;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFMeterStyle {
	public IFMeterStyle() {
		throw new UnsupportedOperationException();
	}

	public void setUnits(String units) {
		throw new UnsupportedOperationException();
	}
}
