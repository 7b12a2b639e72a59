package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

/**
 * Gives a map plot that its caller built and fills (a BI map widget) the outline of a map: the
 * plot takes the map's name and fetches its areas, or reads them from the kept maps.
 */
public class IFChartMapDataHelper {
	private final IFMapPlotGlyph mapPlot;

	public IFChartMapDataHelper(IFMapPlotGlyph mapPlot) {
		this.mapPlot = mapPlot;
	}

	public void setMapData(String mapName, IFChartGlyph chartGlyph) {
		mapPlot.setMapName(mapName);
		mapPlot.doSomeMapJS(mapName, 0, chartGlyph);
	}
}
