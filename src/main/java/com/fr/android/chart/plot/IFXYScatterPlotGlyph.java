package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A scatter plot: every point stands at its x along the bottom value axis and its y (its value)
 * up the left one, each axis fitted to its own values (not taking in 0); the categories name the
 * points. Options:
 * {"series": [{"seriesName", "xValues": [x per category], "values": [y per category]}], "xAxis",
 * "yAxis"}.
 */
public class IFXYScatterPlotGlyph extends IFPlotGlyph {
	private static final Format TIP_FORMAT = new DecimalFormat("#,##0.##");

	private final IFValueAxisGlyph xAxisGlyph;
	private final IFValueAxisGlyph yAxisGlyph;

	/** A plot its caller fills (a BI widget's). */
	public IFXYScatterPlotGlyph() {
		this(null, null);
	}

	public IFXYScatterPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		xAxisGlyph = new IFValueAxisGlyph(options == null ? null : options.optJSONObject("xAxis"), IFPosition.BOTTOM);
		yAxisGlyph = new IFValueAxisGlyph(options == null ? null : options.optJSONObject("yAxis"), IFPosition.LEFT);
		xAxisGlyph.setIncludeZero(false);
		yAxisGlyph.setIncludeZero(false);
		// the points again, each with its x (and size)
		List<String> names = new ArrayList<String>(categories);
		clearSeries();
		categories.addAll(names);
		JSONArray seriesArray = options == null ? null : options.optJSONArray("series");
		for (int i = 0; seriesArray != null && i < seriesArray.length(); i++) {
			JSONObject seriesJSON = seriesArray.optJSONObject(i);
			IFDataSeries series = new IFDataSeries(seriesJSON);
			series.setSeriesIndex(i);
			for (int c = 0; c < categories.size(); c++) {
				series.addDataPoint(createPoint(i, c, number(seriesJSON.optJSONArray("xValues"), c), number(seriesJSON.optJSONArray("values"), c),
						number(seriesJSON.optJSONArray("sizeValues"), c), series.getSeriesName(), categories.get(c)));
			}
			addSeries(series);
		}
	}

	private static float number(JSONArray values, int index) {
		Object value = values == null ? null : values.opt(index);
		if (value instanceof Number) {
			return ((Number) value).floatValue();
		}
		try {
			return value == null || value == JSONObject.NULL ? Float.NaN : Float.parseFloat(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	protected IFDataPoint createPoint(int seriesIndex, int categoryIndex, float x, float y, float size, String seriesName, String categoryName) {
		return new IFDataPoint4XY(seriesIndex, categoryIndex, null, y, seriesName, categoryName, x);
	}

	@Override
	public IFAxisGlyph getxAxisGlyph() {
		return xAxisGlyph;
	}

	@Override
	public IFAxisGlyph getyAxisGlyph() {
		return yAxisGlyph;
	}

	/** The least (max false) or greatest x of the shown points; 0 without any. */
	public double getXValueFromData(boolean max) {
		double result = max ? -Double.MAX_VALUE : Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; !IFChartPaintStateType.notCalculateLayout(series.getPaintState()) && j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				if (!dataPoint.isValueIsNull()) {
					double x = ((IFDataPoint4XY) dataPoint).getX();
					result = max ? Math.max(result, x) : Math.min(result, x);
				}
			}
		}
		return Math.abs(result) == Double.MAX_VALUE ? 0 : result;
	}

	/** Each axis fitted to its values; the left one takes its room first, then the bottom one. */
	@Override
	public void layoutAxisGlyph() {
		IFChartRect area = getBounds();
		xAxisGlyph.initMinMaxValue(getXValueFromData(false), getXValueFromData(true));
		yAxisGlyph.initMinMaxValue(getMinValueFromData(false, "LEFT"), getMaxValueFromData("LEFT"));
		yAxisGlyph.dealPlotBoundsWithAxisTitle(area);
		yAxisGlyph.dealPlotBoundsWithLabel(area);
		xAxisGlyph.dealPlotBoundsWithAxisTitle(area);
		xAxisGlyph.dealPlotBoundsWithLabel(area);
		yAxisGlyph.init(area);
		xAxisGlyph.init(area);
	}

	@Override
	public void layoutDataSeriesGlyph() {
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				if (dataPoint.isValueIsNull() || IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
					dataPoint.setDrawImpl(null);
					dataPoint.setDataLabel(null);
					continue;
				}
				double x = xAxisGlyph.valueToPixel(((IFDataPoint4XY) dataPoint).getX());
				double y = yAxisGlyph.valueToPixel(dataPoint.getValue());
				dealPoint(dataPoint, x, y);
				dealDataPointLabel(dataPoint);
			}
		}
		dealLabelBoundsInOrder();
	}

	/** A marker at the point, tapped in a square around it. */
	protected void dealPoint(IFDataPoint dataPoint, double x, double y) {
		double hit = IFHelper.dip2px4Chart(10);
		IFMarkerGlyph marker = new IFMarkerGlyph();
		marker.dealCondition4Line(getConditionCollection(), dataPoint, createColors4Series());
		marker.setShape(new IFChartRect(x - hit, y - hit, hit * 2, hit * 2));
		dataPoint.setDrawImpl(marker);
		getAnimationsShapes().addShapes(marker.getMarker());
	}

	/** The point's name, then its series with its x and y. */
	@Override
	public String[] getDataTipLines() {
		if (!(chooseDataPoint instanceof IFDataPoint4XY)) {
			return super.getDataTipLines();
		}
		IFDataPoint4XY point = (IFDataPoint4XY) chooseDataPoint;
		return new String[]{point.getCategoryName(), point.getSeriesName() + ": " + TIP_FORMAT.format(point.getX()) + ", " + TIP_FORMAT.format(point.getValue())};
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.paint(canvas, paint);
		yAxisGlyph.drawAxisGrid(canvas, paint);
		xAxisGlyph.drawAxisGrid(canvas, paint);
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).draw(canvas, paint);
		}
		xAxisGlyph.draw(canvas, paint);
		yAxisGlyph.draw(canvas, paint);
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).drawLabel(canvas, paint);
		}
		drawDataTip(canvas, paint);
	}
}
