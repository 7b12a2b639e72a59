package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pies: one pie per series, side by side, each category a slice of its value's share of the
 * series' total, from twelve o'clock clockwise. Empty and negative values get no slice. The
 * slices are coloured by category, so the legend lists the categories.
 */
public class IFPiePlotGlyph extends IFPlotGlyph {
	/** share of the space a pie takes, leaving room for labels */
	private static final double RADIUS_SHARE = 0.8;
	private static final double START_ANGLE = -90;

	public IFPiePlotGlyph() {
	}

	public IFPiePlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
	}

	@Override
	protected IFDataPoint createDataPoint(int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName) {
		return new IFDataPoint4Pie(seriesIndex, categoryIndex, (JSONObject) null, value, seriesName, categoryName);
	}

	/** A pie has no axes. */
	@Override
	public void layoutAxisGlyph() {
	}

	protected List<IFDataSeries> shownSeries() {
		List<IFDataSeries> shown = new ArrayList<IFDataSeries>();
		for (int i = 0; i < getSeriesSize(); i++) {
			if (!IFChartPaintStateType.notCalculateLayout(getSeries(i).getPaintState())) {
				shown.add(getSeries(i));
			}
		}
		return shown;
	}

	@Override
	public void layoutDataSeriesGlyph() {
		List<IFDataSeries> shown = shownSeries();
		if (shown.isEmpty()) {
			return;
		}
		double cellWidth = bounds.getWidth() / shown.size();
		for (int i = 0; i < shown.size(); i++) {
			double cx = bounds.getX() + cellWidth * (i + 0.5);
			double cy = bounds.getCenterY();
			double radius = Math.min(cellWidth, bounds.getHeight()) / 2 * RADIUS_SHARE;
			dealSlices(shown.get(i), cx, cy, radius, 0);
		}
		dealLabelBoundsInOrder();
	}

	/** The slice angles of the series' values: each value's share of 360 degrees. */
	public static double[] getSliceExtents(IFDataSeries series) {
		double total = 0;
		for (int j = 0; j < series.getDataPointCount(); j++) {
			total += Math.max(0, series.getDataPoint(j).getValue());
		}
		double[] extents = new double[series.getDataPointCount()];
		for (int j = 0; j < extents.length && total > 0; j++) {
			extents[j] = Math.max(0, series.getDataPoint(j).getValue()) / total * 360;
		}
		return extents;
	}

	/** Gives the series' points their slices of the ring between the radii. */
	protected void dealSlices(IFDataSeries series, double cx, double cy, double radius, double innerRadius) {
		double[] extents = getSliceExtents(series);
		double start = START_ANGLE;
		for (int j = 0; j < series.getDataPointCount(); j++) {
			IFDataPoint dataPoint = series.getDataPoint(j);
			if (dataPoint instanceof IFDataPoint4Pie) {
				((IFDataPoint4Pie) dataPoint).setPercent(extents[j] / 360);
			}
			if (extents[j] <= 0) {
				dataPoint.setDrawImpl(null);
				dataPoint.setDataLabel(null);
				continue;
			}
			IFChartArc2D arc = new IFChartArc2D(cx, cy, radius, innerRadius, start, extents[j]);
			IFShapeGlyph slice = new IFShapeGlyph(arc);
			slice.dealCondition(getConditionCollection(), dataPoint, createColors4Series());
			dataPoint.setDrawImpl(slice);
			getAnimationsShapes().addShapes(arc);
			dealDataPointLabel(dataPoint);
			start += extents[j];
		}
	}

	@Override
	protected double getDataPointPercent(IFDataPoint dataPoint) {
		return dataPoint instanceof IFDataPoint4Pie ? ((IFDataPoint4Pie) dataPoint).getPercent() : 0;
	}

	/** A slice's label sits on the middle of the slice. */
	@Override
	public void dealDataPointLabel(IFDataPoint dataPoint) {
		super.dealDataPointLabel(dataPoint);
		IFChartTextGlyph label = dataPoint.getDataLabel();
		if (label != null && dataPoint.getShape() instanceof IFChartArc2D) {
			IFPoint2D middle = ((IFChartArc2D) dataPoint.getShape()).getMiddlePoint();
			IFChartDimension dim = label.preferredDimension();
			label.setBounds(new IFChartRect(middle.getX() - dim.getWidth() / 2, middle.getY() - dim.getHeight() / 2, dim.getWidth(), dim.getHeight()));
		}
	}

	/** The tip points at the middle of the slice. */
	@Override
	protected IFChartRect getTipTarget(IFDataPoint dataPoint) {
		if (dataPoint.getShape() instanceof IFChartArc2D) {
			IFPoint2D middle = ((IFChartArc2D) dataPoint.getShape()).getMiddlePoint();
			return new IFChartRect(middle.getX(), middle.getY(), 0d, 0d);
		}
		return super.getTipTarget(dataPoint);
	}

	/** One item per category, in its slices' colour. */
	@Override
	public void initLegendItems(IFLegendGlyph legend) {
		int[] colors = createColors4Series();
		IFLegendItem[] items = new IFLegendItem[getCategoryCount()];
		for (int c = 0; c < items.length; c++) {
			items[c] = new IFLegendItem(categories.get(c), null, colors[c % colors.length]);
		}
		legend.setItems(items);
	}
}
