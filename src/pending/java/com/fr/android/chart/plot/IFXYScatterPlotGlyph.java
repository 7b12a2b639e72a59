package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

import org.json.JSONObject;

/** Compile-only placeholder until this plot comes into the build (stage 6, second half); not a working job. */
public abstract class IFXYScatterPlotGlyph extends IFPlotGlyph {
	public IFXYScatterPlotGlyph(JSONObject options, IFChartGlyph parent) {
		throw new UnsupportedOperationException();
	}
}
