package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFRadarAxisGlyph;

import org.json.JSONObject;

/** Compile-only placeholder until this plot comes into the build (stage 6, second half); not a working job. */
public class IFRadarPlotGlyph extends IFPlotGlyph {
	public IFRadarPlotGlyph(JSONObject options, IFChartGlyph parent) {
		throw new UnsupportedOperationException();
	}

	public IFRadarPlotGlyph() {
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

	public IFRadarAxisGlyph getRadarAxisGlyph() {
		throw new UnsupportedOperationException();
	}
}
