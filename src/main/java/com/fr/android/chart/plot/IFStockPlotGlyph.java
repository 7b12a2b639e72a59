package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * A stock (candlestick) plot: its first four series are the opening, highest, lowest and closing
 * values of each category. A category's candle stands in the middle of its unit: a wick from the
 * lowest to the highest value and a body from the opening to the closing one, in "upColor" when it
 * closes at or above its opening, else in "downColor". The closing value's point carries the
 * candle; its tip lists all four values.
 */
public class IFStockPlotGlyph extends IFCategoryPlotGlyph {
	public static final int OPEN = 0;
	public static final int HIGH = 1;
	public static final int LOW = 2;
	public static final int CLOSE = 3;
	private static final double BODY_SHARE = 0.5;

	private int upColor = 0xFFE53935;
	private int downColor = 0xFF2E9E5B;

	public IFStockPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		isHorizontal = false;
		if (options != null && options.has("upColor")) {
			upColor = IFHelper.rgb2Color(options.optString("upColor"));
		}
		if (options != null && options.has("downColor")) {
			downColor = IFHelper.rgb2Color(options.optString("downColor"));
		}
	}

	private IFDataPoint point(int role, int categoryIndex) {
		IFDataSeries series = getSeries(role);
		return series == null ? null : series.getDataPoint(categoryIndex);
	}

	@Override
	public void layoutDataSeriesGlyph() {
		IFCategoryAxisGlyph categoryAxis = (IFCategoryAxisGlyph) getxAxisGlyph();
		IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) getyAxisGlyph();
		for (int c = 0; c < getCategoryCount(); c++) {
			IFDataPoint[] points = new IFDataPoint[4];
			boolean complete = true;
			for (int role = OPEN; role <= CLOSE; role++) {
				points[role] = point(role, c);
				if (points[role] != null) {
					points[role].setDrawImpl(null);
				}
				complete = complete && points[role] != null && !points[role].isValueIsNull();
			}
			if (!complete) {
				continue;
			}
			double open = points[OPEN].getValue();
			double close = points[CLOSE].getValue();
			double half = categoryAxis.getUnitLength() * BODY_SHARE / 2;
			Candle candle = new Candle(categoryAxis.getCategoryCenter(c), half, valueAxis.valueToPixel(points[HIGH].getValue()),
					valueAxis.valueToPixel(points[LOW].getValue()), valueAxis.valueToPixel(open), valueAxis.valueToPixel(close),
					close >= open ? upColor : downColor);
			points[CLOSE].setDrawImpl(candle);
			getAnimationsShapes().addShapes(candle);
		}
	}

	/** The category, then the four values with their series' names. */
	@Override
	public String[] getDataTipLines() {
		if (chooseDataPoint == null) {
			return new String[0];
		}
		DecimalFormat format = new DecimalFormat("#,##0.##");
		String[] lines = new String[5];
		lines[0] = chooseDataPoint.getCategoryName();
		for (int role = OPEN; role <= CLOSE; role++) {
			IFDataPoint dataPoint = point(role, chooseDataPoint.getCategoryIndex());
			lines[role + 1] = getSeries(role).getSeriesName() + ": " + (dataPoint == null ? "" : format.format(dataPoint.getValue()));
		}
		return lines;
	}

	/** The candles' colours tell rises from falls; the series need no legend. */
	@Override
	public void initLegendItems(IFLegendGlyph legend) {
		legend.setItems(null);
	}

	/** One category's candle; its shape is the box around its wick. */
	public static class Candle extends IFSpecialGlyph implements IFAnimationSetter {
		private final double x;
		private final double half;
		private final double high;
		private final double low;
		private final double open;
		private final double close;
		private final int color;
		private IFAnimationType animationType = IFAnimationType.DEFAULT;
		private float factor = 1;

		Candle(double x, double half, double high, double low, double open, double close, int color) {
			this.x = x;
			this.half = half;
			this.high = Math.min(high, low);
			this.low = Math.max(high, low);
			this.open = open;
			this.close = close;
			this.color = color;
		}

		@Override
		public IFShape getShape() {
			return new IFChartRect(x - half, high, half * 2, low - high);
		}

		/** The body, between the opening and closing values (at least a pixel high). */
		public IFChartRect getBody() {
			double top = Math.min(open, close);
			return new IFChartRect(x - half, top, half * 2, Math.max(1, Math.abs(close - open)));
		}

		@Override
		public IFAnimationSetter getAnimationObject() {
			return this;
		}

		@Override
		public void setFactor(float factor) {
			this.factor = factor;
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			if (factor <= 0) {
				return;
			}
			canvas.save();
			canvas.scale(1, factor, (float) x, (float) ((high + low) / 2));
			paint.setAntiAlias(true);
			paint.setColor(color);
			paint.setStrokeWidth(Math.max(1, IFHelper.dip2px4Chart(1)));
			canvas.drawLine((float) x, (float) high, (float) x, (float) low, paint);
			getBody().paint(canvas, paint);
			canvas.restore();
		}

		@Override
		public int getBackgroundColor() {
			return color;
		}

		@Override
		public IFAnimationType getAnimationType() {
			return animationType;
		}

		@Override
		public void setAnimationType(IFAnimationType type) {
			this.animationType = type;
		}
	}
}
