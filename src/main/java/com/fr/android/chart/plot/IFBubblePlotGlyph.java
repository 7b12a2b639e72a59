package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.shape.IFChartArc2D;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * Bubbles: scatter points drawn as circles whose areas follow their sizes, the largest size's
 * bubble a share of the plot ("maxBubbleShare", 0.12 of its shorter side) across its radius. A
 * point without a size above 0 gets no bubble. Options as a scatter plot's, with "sizeValues" per
 * series.
 */
public class IFBubblePlotGlyph extends IFXYScatterPlotGlyph {
	private double maxBubbleShare = 0.12;
	private double maxSize;
	private double maxRadius;

	/** A plot its caller fills (a BI widget's). */
	public IFBubblePlotGlyph() {
		this(null, null);
	}

	public IFBubblePlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options, parent);
		if (options != null) {
			maxBubbleShare = options.optDouble("maxBubbleShare", maxBubbleShare);
		}
	}

	@Override
	protected IFDataPoint createPoint(int seriesIndex, int categoryIndex, float x, float y, float size, String seriesName, String categoryName) {
		return new IFDataPoint4Bubble(seriesIndex, categoryIndex, null, y, seriesName, categoryName, x, size);
	}

	/** A bubble's radius: its area is the size's share of the largest size's. */
	public static double getBubbleRadius(double size, double maxSize, double maxRadius) {
		return size <= 0 || maxSize <= 0 ? 0 : maxRadius * Math.sqrt(size / maxSize);
	}

	@Override
	public void layoutDataSeriesGlyph() {
		maxSize = 0;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; !IFChartPaintStateType.notCalculateLayout(series.getPaintState()) && j < series.getDataPointCount(); j++) {
				IFDataPoint4Bubble bubble = (IFDataPoint4Bubble) series.getDataPoint(j);
				if (!bubble.isValueIsNull()) {
					maxSize = Math.max(maxSize, bubble.getSizeValue());
				}
			}
		}
		maxRadius = Math.min(bounds.getWidth(), bounds.getHeight()) * maxBubbleShare;
		super.layoutDataSeriesGlyph();
	}

	/** A circle about the point, coloured by its series or the condition it meets. */
	@Override
	protected void dealPoint(IFDataPoint dataPoint, double x, double y) {
		double radius = getBubbleRadius(((IFDataPoint4Bubble) dataPoint).getSizeValue(), maxSize, maxRadius);
		if (radius <= 0) {
			dataPoint.setDrawImpl(null);
			return;
		}
		IFChartArc2D circle = new IFChartArc2D(x, y, radius, 0, 0, 360);
		IFShapeGlyph bubble = new IFShapeGlyph(circle);
		bubble.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
		dataPoint.setDrawImpl(bubble);
		getAnimationsShapes().addShapes(circle);
	}

	@Override
	public String[] getDataTipLines() {
		String[] lines = super.getDataTipLines();
		if (chooseDataPoint instanceof IFDataPoint4Bubble && lines.length > 1) {
			lines[1] += ", " + new DecimalFormat("#,##0.##").format(((IFDataPoint4Bubble) chooseDataPoint).getSizeValue());
		}
		return lines;
	}
}
