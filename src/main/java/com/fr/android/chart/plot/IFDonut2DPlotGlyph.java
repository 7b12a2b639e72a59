package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;

import java.util.List;

import org.json.JSONObject;

/**
 * A donut: the series as rings about one hole, the first series outermost, each category a piece
 * of its ring as in a pie. Options: {"innerRadiusPercent": the hole's share of the radius (0.5)}.
 */
public class IFDonut2DPlotGlyph extends IFPiePlotGlyph {
	private double innerRadiusPercent = 0.5;

	public IFDonut2DPlotGlyph() {
	}

	public IFDonut2DPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options, parent);
		if (options != null) {
			innerRadiusPercent = Math.max(0, Math.min(0.9, options.optDouble("innerRadiusPercent", innerRadiusPercent)));
		}
	}

	@Override
	public void layoutDataSeriesGlyph() {
		List<IFDataSeries> shown = shownSeries();
		if (shown.isEmpty()) {
			return;
		}
		double radius = Math.min(bounds.getWidth(), bounds.getHeight()) / 2 * 0.8;
		double hole = radius * innerRadiusPercent;
		double ring = (radius - hole) / shown.size();
		for (int i = 0; i < shown.size(); i++) {
			double outer = radius - ring * i;
			dealSlices(shown.get(i), bounds.getCenterX(), bounds.getCenterY(), outer, outer - ring);
		}
		dealLabelBoundsInOrder();
	}
}
