/*
 * Lays out meters: layoutDataSeriesGlyph first clears every point's glyph, gathers the valued
 * points of series that are not switched off, splits the plot's width into equal cells and gives
 * each point a Dial centred in its cell, with one shared radius and the point's condition colour.
 * Each Dial reads the shared IFMeterStyle when it draws: a grey ring, the coloured bands, tick
 * labels, the needle, then the value and category name. A Dial is its own animation object, whose
 * factor scales the needle's sweep away from IFMeterStyle.START_ANGLE. The plot has no axes and no
 * legend items.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Meters: one dial per value of the shown series, side by side, each with the style's range and
 * bands, its needle at the value's angle, the value with its units and the category's name in the
 * dial's open bottom; the animation swings the needle up from the range's start. Options:
 * {"meterStyle": IFMeterStyle's}.
 */
public class IFMeterPlotGlyph extends IFPlotGlyph {
	/**
	 * Share of half the smaller of cell width and plot height used as each dial's radius.
	 */
	private static final double RADIUS_SHARE = 0.85;
	/**
	 * Five parts give six tick labels, from the range's minimum to its maximum.
	 */
	private static final int TICK_PARTS = 5;
	private static final int RING_COLOR = 0xFFE6E6E6;
	private static final int NEEDLE_COLOR = 0xFF444444;

	/**
	 * Dials read this at draw time, so a style set later shows on the next draw.
	 */
	private IFMeterStyle meterStyle;

	/** A plot its caller fills (a BI widget's). */
	public IFMeterPlotGlyph() {
		this(null, null);
	}

	public IFMeterPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		meterStyle = new IFMeterStyle(options == null ? null : options.optJSONObject("meterStyle"));
	}

	public IFMeterStyle getMeterStyle() {
		return meterStyle;
	}

	public void setMeterStyle(IFMeterStyle meterStyle) {
		this.meterStyle = meterStyle;
	}

	/** A meter has no axes: its dials carry their scales. */
	@Override
	public void layoutAxisGlyph() {
	}

	@Override
	public void layoutDataSeriesGlyph() {
		List<IFDataPoint> shown = new ArrayList<IFDataPoint>();
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				// Cleared for all points, so one that became empty or whose series was switched
				// off loses its old dial.
				dataPoint.setDrawImpl(null);
				if (!dataPoint.isValueIsNull() && !IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
					shown.add(dataPoint);
				}
			}
		}
		if (shown.isEmpty()) {
			return;
		}
		// Bounds 600 wide and 200 high with three dials give cells of 200, a radius of min(200,
		// 200) / 2 * 0.85 = 85 and centres at x + 100, x + 300 and x + 500.
		double cellWidth = bounds.getWidth() / shown.size();
		double radius = Math.min(cellWidth, bounds.getHeight()) / 2 * RADIUS_SHARE;
		for (int i = 0; i < shown.size(); i++) {
			IFDataPoint dataPoint = shown.get(i);
			IFChartAttrColor color = (IFChartAttrColor) getConditionCollection().getConditionAttr(new IFChartAttrColor(), dataPoint, createColors4Series());
			Dial dial = new Dial(dataPoint, bounds.getX() + cellWidth * (i + 0.5), bounds.getCenterY(), radius, color.getSeriesColor());
			dataPoint.setDrawImpl(dial);
			getAnimationsShapes().addShapes(dial);
		}
	}

	/** The dials name their categories themselves. */
	@Override
	public void initLegendItems(IFLegendGlyph legend) {
		legend.setItems(null);
	}

	/** The dial of one value. */
	private class Dial extends IFSpecialGlyph implements IFAnimationSetter {
		private final IFDataPoint dataPoint;
		private final double cx;
		private final double cy;
		private final double radius;
		private final int color;
		private final IFChartTextAttr textAttr = new IFChartTextAttr();
		private IFAnimationType animationType = IFAnimationType.DEFAULT;
		/**
		 * 1 draws the needle at the value; the animation sets smaller values while it runs.
		 */
		private float factor = 1;

		Dial(IFDataPoint dataPoint, double cx, double cy, double radius, int color) {
			this.dataPoint = dataPoint;
			this.cx = cx;
			this.cy = cy;
			this.radius = radius;
			this.color = color;
		}

		@Override
		public IFShape getShape() {
			// A full circle of the dial's radius with no hole.
			return new IFChartArc2D(cx, cy, radius, 0, 0, 360);
		}

		@Override
		public IFAnimationSetter getAnimationObject() {
			return this;
		}

		@Override
		public void setFactor(float factor) {
			this.factor = factor;
		}

		/**
		 * Angles are in degrees; with Android's y axis pointing down, a growing angle turns
		 * clockwise on screen.
		 */
		private IFPoint2D at(double angle, double r) {
			double radians = Math.toRadians(angle);
			return new IFPoint2D(cx + r * Math.cos(radians), cy + r * Math.sin(radians));
		}

		/**
		 * Measures the text so it is centred on (x, y).
		 */
		private void text(Canvas canvas, Paint paint, String text, double x, double y) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
			IFGlyphUtils.drawStrings(canvas, paint, text, textAttr, new IFChartRect(x - dim.getWidth() / 2, y - dim.getHeight() / 2, dim.getWidth(), dim.getHeight()));
		}

		@Override
		public void draw(Canvas canvas, Paint paint) {
			canvas.save();
			paint.setAntiAlias(true);
			// The ring lies between 0.82 of the radius and the edge; the needle's tip stops at its
			// inner edge.
			double inner = radius * 0.82;
			paint.setColor(RING_COLOR);
			new IFChartArc2D(cx, cy, radius, inner, IFMeterStyle.START_ANGLE, IFMeterStyle.EXTENT).paint(canvas, paint);
			// Each band gives a from value, a to value and a colour stored as a number, turned
			// into angles and an int colour here.
			for (double[] band : meterStyle.getBands()) {
				double from = meterStyle.getAngle(band[0]);
				paint.setColor((int) band[2]);
				new IFChartArc2D(cx, cy, radius, inner, from, meterStyle.getAngle(band[1]) - from).paint(canvas, paint);
			}
			DecimalFormat format = new DecimalFormat("#,##0.##");
			// A range of 0 to 100 gives a step of 20 and labels 0, 20, 40, 60, 80, 100, placed at
			// 0.64 of the radius.
			double step = (meterStyle.getMaxValue() - meterStyle.getMinValue()) / TICK_PARTS;
			for (int k = 0; k <= TICK_PARTS; k++) {
				double tick = meterStyle.getMinValue() + step * k;
				IFPoint2D label = at(meterStyle.getAngle(tick), radius * 0.64);
				text(canvas, paint, format.format(tick), label.getX(), label.getY());
			}
			// The needle sweeps from START_ANGLE toward the value's angle in proportion to factor:
			// at 0.5 it sits halfway, at 0 on the start.
			double angle = IFMeterStyle.START_ANGLE + (meterStyle.getAngle(dataPoint.getValue()) - IFMeterStyle.START_ANGLE) * factor;
			IFPoint2D tip = at(angle, inner);
			// A colour of 0 falls back to the dark needle colour.
			paint.setColor(color != 0 ? color : NEEDLE_COLOR);
			// Grows with the dial, at least 2 px: a radius of 85 gives about 2.8.
			paint.setStrokeWidth(Math.max(2, (float) radius / 30));
			canvas.drawLine((float) cx, (float) cy, tip.getX(), tip.getY(), paint);
			paint.setColor(NEEDLE_COLOR);
			// The hub has a radius of radius / 14, at least 3 px: about 6.1 for a radius of 85.
			canvas.drawCircle((float) cx, (float) cy, Math.max(3, (float) radius / 14), paint);
			// The value and the category's name go below the centre, at 0.45 and 0.8 of the
			// radius, in the dial's open bottom.
			text(canvas, paint, format.format(dataPoint.getValue()) + meterStyle.getUnits(), cx, cy + radius * 0.45);
			text(canvas, paint, dataPoint.getCategoryName(), cx, cy + radius * 0.8);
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
