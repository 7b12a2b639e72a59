package com.fr.android.chart;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The charts on show, by chart ID, so that a script or hyperlink naming a chart finds its glyph.
 */
public class IFChartManager {
	private static final Map<String, WeakReference<IFChartGlyph>> charts = new HashMap<String, WeakReference<IFChartGlyph>>();

	private IFChartManager() {
	}

	/** A chart shown again under the same ID replaces the earlier one. */
	public static void chartInstall(IFChartGlyph chartGlyph, String chartID) {
		charts.put(chartID, new WeakReference<IFChartGlyph>(chartGlyph));
	}
}
