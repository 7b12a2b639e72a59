package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Radar;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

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
		if (options != null && options.has("secondAxis")) {
			secondAxisGlyph = new IFValueAxisGlyph(options.optJSONObject("secondAxis"), IFPosition.RIGHT);
		}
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
		return extremeValueFromData(isStacked(), true, axisPosition);
	}

	/** The smallest value (or stack of negative values); 0 without data. */
	public double getMinValueFromData(boolean stacked, String axisPosition) {
		return extremeValueFromData(stacked, false, axisPosition);
	}

	/** Whether the series is measured on the axis of that side ("RIGHT" for the second axis). */
	private boolean isOnSide(int seriesIndex, String axisPosition) {
		boolean right = getSecondAxisGlyph() != null && getSeriesAxisGlyph(seriesIndex) == getSecondAxisGlyph();
		return right == "RIGHT".equals(axisPosition);
	}

	/** The greatest (or least) shown value, or stack of values of that sign; 0 without data. */
	private double extremeValueFromData(boolean stacked, boolean greatest, String axisPosition) {
		double extreme = 0;
		boolean any = false;
		for (int c = 0; c < getCategoryCount(); c++) {
			double stack = 0;
			for (int s = 0; s < getSeriesSize(); s++) {
				IFDataPoint dataPoint = isShown(getSeries(s)) && isOnSide(s, axisPosition) ? getSeries(s).getDataPoint(c) : null;
				if (dataPoint == null || dataPoint.isValueIsNull()) {
					continue;
				}
				double value = dataPoint.getValue();
				if (stacked) {
					stack += greatest ? Math.max(0, value) : Math.min(0, value);
				} else {
					extreme = !any ? value : greatest ? Math.max(extreme, value) : Math.min(extreme, value);
					any = true;
				}
			}
			if (stacked) {
				extreme = greatest ? Math.max(extreme, stack) : Math.min(extreme, stack);
			}
		}
		return extreme;
	}

	/** The sum of the earlier shown series' values of the same sign (negative ones or the others) in the category. */
	public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean isNegative) {
		double sum = 0;
		for (int s = 0; s < seriesIndex; s++) {
			IFDataPoint dataPoint = isShown(getSeries(s)) ? getSeries(s).getDataPoint(categoryIndex) : null;
			if (dataPoint != null && !dataPoint.isValueIsNull() && (dataPoint.getValue() < 0) == isNegative) {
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

	private IFValueAxisGlyph secondAxisGlyph;

	/** What a tap on the chosen point's tip does: on its series, the tip goes to another series. */
	protected final TipHandler SERIES_TIP_HANDLER = new TipHandler() {
		@Override
		public void onTipTapped(IFDataPoint dataPoint, IFChartGlyph chartGlyph) {
			onDataTipSeriesClick(dataPoint.getSeriesIndex(), dataPoint.getCategoryIndex(), chartGlyph);
		}
	};
	/** On its category, the tip goes to the series' next category. */
	protected final TipHandler CATE_TIP_HANDLER = new TipHandler() {
		@Override
		public void onTipTapped(IFDataPoint dataPoint, IFChartGlyph chartGlyph) {
			if (getCategoryCount() > 0) {
				dealDataTip(dataPoint.getSeriesIndex(), (dataPoint.getCategoryIndex() + 1) % getCategoryCount(), chartGlyph);
			}
		}
	};

	/** The value axis on the other side, for series measured on it. */
	public void setSecondAxisGlyph(IFValueAxisGlyph secondAxisGlyph) {
		this.secondAxisGlyph = secondAxisGlyph;
	}

	@Override
	public IFAxisGlyph getSecondAxisGlyph() {
		return secondAxisGlyph;
	}

	/**
	 * Lays out the category axis and the two value axes, each fitted to the values of the series
	 * on its side ("LEFT", "RIGHT"); the side axes take their room first.
	 */
	public void layoutDoubleAxisGlyph(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph, IFAxisGlyph secondAxisGlyph) {
		placeAxes();
		if (secondAxisGlyph != null) {
			secondAxisGlyph.setPosition(isHorizontal ? IFPosition.TOP : IFPosition.RIGHT);
		}
		IFChartRect area = getBounds();
		initAxisGlyphBoundsAndZeroBounds(categoryAxisGlyph, area);
		initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, area);
		if (secondAxisGlyph instanceof IFValueAxisGlyph) {
			((IFValueAxisGlyph) secondAxisGlyph).initMinMaxValue(getMinValueFromData(isStacked(), "RIGHT"), getMaxValueFromData("RIGHT"));
		}
		IFAxisGlyph bottom = isHorizontal ? valueAxisGlyph : categoryAxisGlyph;
		dealPlotBoundsWithAxisGlyph(isHorizontal ? categoryAxisGlyph : valueAxisGlyph, area);
		dealPlotBoundsWithAxisGlyph(secondAxisGlyph, area);
		dealPlotBoundsWithAxisGlyph(bottom, area);
		calculateAxisGlyphAttr(categoryAxisGlyph, area);
		calculateAxisGlyphAttr(valueAxisGlyph, area);
		calculateAxisGlyphAttr(secondAxisGlyph, area);
	}

	/** The value the point stands for in stacks; 0 for an empty or missing one. */
	public double getDataPointPercentValue(int seriesIndex, int categoryIndex) {
		IFDataSeries series = getSeries(seriesIndex);
		IFDataPoint dataPoint = series == null ? null : series.getDataPoint(categoryIndex);
		return dataPoint == null || dataPoint.isValueIsNull() ? 0 : dataPoint.getValue();
	}

	/** The order the series are drawn (and tapped) in. */
	public int[] getDrawSequence() {
		int[] sequence = new int[getSeriesSize()];
		for (int i = 0; i < sequence.length; i++) {
			sequence[i] = i;
		}
		return sequence;
	}

	/** A tap on the tip's series: the tip goes to the next shown series with a point in the category. */
	public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph chartGlyph) {
		for (int i = 1; i <= getSeriesSize(); i++) {
			IFDataSeries series = getSeries((seriesNum + i) % getSeriesSize());
			IFDataPoint dataPoint = isShown(series) ? series.getDataPoint(categoryNum) : null;
			if (dataPoint != null && dataPoint.getShape() != null) {
				dealDataTip(series.getSeriesIndex(), categoryNum, chartGlyph);
				return;
			}
		}
	}

	/** The tip's button dragged sideways: the series' point under the finger becomes the chosen one. */
	public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph chartGlyph) {
		IFDataSeries series = getSeries(seriesNum);
		for (int j = 0; series != null && j < series.getDataPointCount(); j++) {
			IFDataPoint dataPoint = series.getDataPoint(j);
			IFChartRect rect = dataPoint.getShape() == null ? null : dataPoint.getShape().getBounds2D();
			if (rect != null && rect.getX() < mouseNow.getX() && mouseNow.getX() < rect.getX() + rect.getWidth()) {
				dealDataTip(seriesNum, j, chartGlyph);
			}
		}
		draggingTipButton.makeSure4Drag(mouseNow.getX() - mouseStart.getX(), 0);
	}

	/** The tapped point in the plot's own coordinates (the plot is neither moved nor zoomed). */
	public IFPoint2D getTranslatePoint(IFPoint2D point) {
		return point;
	}

	/** A tap in the plot beside every point chooses the shown point whose middle is nearest. */
	public void findNearestDataPoint(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFDataPoint nearest = null;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; isShown(series) && j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				if (dataPoint.getShape() == null || dataPoint.isValueIsNull()) {
					continue;
				}
				IFChartRect rect = dataPoint.getShape().getBounds2D();
				double distance = Math.hypot(rect.getCenterX() - point.getX(), rect.getCenterY() - point.getY());
				if (distance < best) {
					best = distance;
					nearest = dataPoint;
				}
			}
		}
		if (nearest != null) {
			dealDataTip(nearest.getSeriesIndex(), nearest.getCategoryIndex(), chartGlyph);
		}
	}

	/** After a layout the tip (and its button) follow the chosen point's new shape. */
	public void refreshDataTip() {
		if (dataTip == null) {
			dataTip = new IFDataTip4Radar();
		}
		if (chooseDataPoint != null) {
			setDataTipButtonAttr(chooseDataPoint, dataTip.getDataTipButton());
		}
		setChooseTipRect();
	}

	/** The tip's button sits on the top middle of the point's shape. */
	public void setDataTipButtonAttr(IFDataPoint dataPoint, IFDataTipButton dataTipButton) {
		IFChartRect rect = dataPoint.getShape() == null ? null : dataPoint.getShape().getBounds2D();
		dataTipButton.setCenter(rect == null ? null : new IFPoint2D(rect.getCenterX(), rect.getY()));
	}
}
