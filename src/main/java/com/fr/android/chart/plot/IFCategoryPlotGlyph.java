package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * A plot of values by category (bars, lines, areas). Its axes are fitted to the data: the
 * category axis gets the categories, the value axis the range of the values (of the stacks'
 * sums when stacked); then the axes take their room and the series fill what is left.
 */
public abstract class IFCategoryPlotGlyph extends IFRectanglePlotGlyph {

	public IFCategoryPlotGlyph() {
	}

	public IFCategoryPlotGlyph(JSONObject options) {
		super(options);
	}

	/** Whether the series are stacked on each other. */
	public boolean isStacked() {
		return false;
	}

	@Override
	public void layoutAxisGlyph() {
		placeAxes();
		IFChartRect area = getBounds();
		initAxisGlyphBoundsAndZeroBounds(getxAxisGlyph(), area);
		initAxisGlyphBoundsAndZeroBounds(getyAxisGlyph(), area);
		// the axis up the side first, so that the one along the bottom knows the width it has
		IFAxisGlyph side = isHorizontal ? getxAxisGlyph() : getyAxisGlyph();
		IFAxisGlyph bottom = isHorizontal ? getyAxisGlyph() : getxAxisGlyph();
		dealPlotBoundsWithAxisGlyph(side, area);
		dealPlotBoundsWithAxisGlyph(bottom, area);
		calculateAxisGlyphAttr(getxAxisGlyph(), area);
		calculateAxisGlyphAttr(getyAxisGlyph(), area);
	}

	/** Fits the axis to the data: the categories, or the values' range. */
	protected void initAxisGlyphBoundsAndZeroBounds(IFAxisGlyph axisGlyph, IFChartRect zeroBounds) {
		if (axisGlyph instanceof IFCategoryAxisGlyph) {
			IFCategoryAxisGlyph categoryAxis = (IFCategoryAxisGlyph) axisGlyph;
			categoryAxis.clearCategoryLabels();
			for (String category : categories) {
				categoryAxis.addCategoryLabel(category);
			}
			categoryAxis.initMinMaxValue(0, getCategoryCount() - 1);
		} else if (axisGlyph instanceof IFValueAxisGlyph) {
			IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) axisGlyph;
			valueAxis.initMinMaxValue(getMinValueFromData(isStacked(), "LEFT"), getMaxValueFromData("LEFT"));
			getxAxisGlyph().setCrossValue(valueAxis.getCrossValue());
		}
	}

	/** The axis' title and labels take their room from the area. */
	protected void dealPlotBoundsWithAxisGlyph(IFAxisGlyph axisGlyph, IFChartRect area) {
		if (axisGlyph != null) {
			axisGlyph.dealPlotBoundsWithAxisTitle(area);
			axisGlyph.dealPlotBoundsWithLabel(area);
		}
	}

	/** The axis takes its place beside the final area. */
	protected void calculateAxisGlyphAttr(IFAxisGlyph axisGlyph, IFChartRect area) {
		if (axisGlyph != null) {
			axisGlyph.init(area);
		}
	}

	/** The value axis series index is measured on. */
	public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
		return getyAxisGlyph();
	}

	private boolean isShown(IFDataSeries series) {
		return series != null && !IFChartPaintStateType.notCalculateLayout(series.getPaintState());
	}

	/** The largest value (or stack of positive values); 0 without data. */
	public double getMaxValueFromData(String axisPosition) {
		double max = 0;
		boolean any = false;
		for (int c = 0; c < getCategoryCount(); c++) {
			double stack = 0;
			for (int s = 0; s < getSeriesSize(); s++) {
				IFDataPoint dataPoint = isShown(getSeries(s)) ? getSeries(s).getDataPoint(c) : null;
				if (dataPoint == null || dataPoint.isValueIsNull()) {
					continue;
				}
				if (isStacked()) {
					stack += Math.max(0, dataPoint.getValue());
				} else {
					max = any ? Math.max(max, dataPoint.getValue()) : dataPoint.getValue();
					any = true;
				}
			}
			if (isStacked()) {
				max = Math.max(max, stack);
			}
		}
		return max;
	}

	/** The smallest value (or stack of negative values); 0 without data. */
	public double getMinValueFromData(boolean stacked, String axisPosition) {
		double min = 0;
		boolean any = false;
		for (int c = 0; c < getCategoryCount(); c++) {
			double stack = 0;
			for (int s = 0; s < getSeriesSize(); s++) {
				IFDataPoint dataPoint = isShown(getSeries(s)) ? getSeries(s).getDataPoint(c) : null;
				if (dataPoint == null || dataPoint.isValueIsNull()) {
					continue;
				}
				if (stacked) {
					stack += Math.min(0, dataPoint.getValue());
				} else {
					min = any ? Math.min(min, dataPoint.getValue()) : dataPoint.getValue();
					any = true;
				}
			}
			if (stacked) {
				min = Math.min(min, stack);
			}
		}
		return min;
	}

	/** The sum of the earlier shown series' values of the same sign in the category. */
	public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean positive) {
		double sum = 0;
		for (int s = 0; s < seriesIndex; s++) {
			IFDataPoint dataPoint = isShown(getSeries(s)) ? getSeries(s).getDataPoint(categoryIndex) : null;
			if (dataPoint != null && !dataPoint.isValueIsNull() && (dataPoint.getValue() >= 0) == positive) {
				sum += dataPoint.getValue();
			}
		}
		return sum;
	}

	/** The sum of the earlier shown series' values in the category. */
	public double getPreSum4Area(int seriesIndex, int categoryIndex) {
		double sum = 0;
		for (int s = 0; s < seriesIndex; s++) {
			IFDataPoint dataPoint = isShown(getSeries(s)) ? getSeries(s).getDataPoint(categoryIndex) : null;
			if (dataPoint != null) {
				sum += dataPoint.getValue();
			}
		}
		return sum;
	}

	/** The shown series, in order. */
	protected int shownSeriesCount() {
		int count = 0;
		for (int i = 0; i < getSeriesSize(); i++) {
			if (isShown(getSeries(i))) {
				count++;
			}
		}
		return count;
	}
}
