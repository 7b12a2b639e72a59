package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

import org.json.JSONObject;

/** Compile-only placeholder until this plot comes into the build (stage 6, second half); not a working job. */
public class IFBubblePlotGlyph extends IFPlotGlyph {
	public IFBubblePlotGlyph(JSONObject options, IFChartGlyph parent) {
		throw new UnsupportedOperationException();
	}

	public IFBubblePlotGlyph() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void layoutAxisGlyph() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void layoutDataSeriesGlyph() {
		throw new UnsupportedOperationException();
	}
}
