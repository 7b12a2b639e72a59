package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFChartMapDataHelper {
	public IFChartMapDataHelper(IFMapPlotGlyph mapPlot) {
		throw new UnsupportedOperationException();
	}

	public void setMapData(String mapName, IFChartGlyph chartGlyph) {
		throw new UnsupportedOperationException();
	}
}
