package com.fr.android.chart.plot;

import com.fr.android.chart.axis.IFAxisGlyph;

/**
 * What places one series' bars: the category axis, the value axis the series is measured on, and
 * the series' slot among the bars sharing a category.
 */
public class IFBarDataWithAxisGlyph {
	final IFAxisGlyph categoryAxisGlyph;
	final IFAxisGlyph valueAxisGlyph;
	final int seriesCount;
	final int seriesIndex;

	public IFBarDataWithAxisGlyph(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph, int seriesCount, int seriesIndex) {
		this.categoryAxisGlyph = categoryAxisGlyph;
		this.valueAxisGlyph = valueAxisGlyph;
		this.seriesCount = seriesCount;
		this.seriesIndex = seriesIndex;
	}
}
