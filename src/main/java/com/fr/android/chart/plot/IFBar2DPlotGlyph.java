/*
 * Lays out flat bars. For each shown series it builds an IFBarDataWithAxisGlyph holding the number
 * of side-by-side slots and this series' slot. dealShape4Bar then gives every non-empty point a
 * rectangle from getBarShape, a colour from the plot's conditions, a grow pivot at its base and a
 * label. A stacked plot uses a single slot, because its bars sit on each other.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

import org.json.JSONObject;

/**
 * Flat bars, standing or (horizontal) lying, side by side or stacked.
 */
public class IFBar2DPlotGlyph extends IFBarPlotGlyph {

	public IFBar2DPlotGlyph() {
	}

	public IFBar2DPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
	}

	@Override
	public void layoutDataSeriesGlyph() {
		// Slots count only the shown series. Example: three series with one hidden give two slots,
		// 0 and 1, so the hidden series leaves no gap.
		int count = isStacked() ? 1 : shownSeriesCount();
		int slot = 0;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			if (IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
				continue;
			}
			// The slot advances only for series that are laid out.
			dealShape4Bar(series, this, new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(i), count, isStacked() ? 0 : slot++));
		}
		dealLabelBoundsInOrder();
	}

	/** Gives each of the series' data points its bar, coloured by the plot's conditions. */
	public void dealShape4Bar(IFDataSeries series, IFCategoryPlotGlyph plot, IFBarDataWithAxisGlyph data) {
		for (int j = 0; j < series.getDataPointCount(); j++) {
			IFDataPoint dataPoint = series.getDataPoint(j);
			// Empty points lose both their shape and their label, so nothing old is drawn or
			// tapped for them.
			if (dataPoint.isValueIsNull()) {
				dataPoint.setDrawImpl(null);
				dataPoint.setDataLabel(null);
				continue;
			}
			IFShapeGlyph bar = new IFShapeGlyph(getBarShape(series, plot, j, data));
			bar.getGeneralInfo().dealCondition(plot.getConditionCollection(), dataPoint, plot.createColors4Series());
			// Bars grow from their base pixel: the cross value, or, when stacked, the top of the
			// stack below.
			bar.setGrowPivot(getBarBase(series, plot, j, data), isHorizontal);
			dataPoint.setDrawImpl(bar);
			plot.getAnimationsShapes().addShapes(bar.getAnimationObject());
			dealDataPointLabel(dataPoint);
		}
	}
}
