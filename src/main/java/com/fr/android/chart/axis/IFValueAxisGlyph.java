package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The axis of a plot's values. Unless the options fix them ("minValue", "maxValue", "mainUnit"),
 * its range runs from the data's smallest to its largest value, taking in 0, rounded out to a
 * "nice" tick step of 1, 2 or 5 times a power of ten that cuts the range into about five parts.
 * Grid lines cross the plot at its ticks. Options also: {"format": number pattern, "showGrid"}.
 */
public class IFValueAxisGlyph extends IFAxisGlyph {
	private static final int TICK_PARTS = 5;

	private Double fixedMin;
	private Double fixedMax;
	private Double fixedUnit;
	private Format format;
	private boolean showGrid = true;
	private int gridColor = 0xFFE0E0E0;
	private double minValue;
	private double maxValue = 1;
	private double mainUnit = 0.2;
	private double unitLength;

	public IFValueAxisGlyph(IFPosition position) {
		super(position);
	}

	public IFValueAxisGlyph(JSONObject options, IFPosition position) {
		super(options, position);
		if (options != null) {
			fixedMin = options.has("minValue") ? options.optDouble("minValue") : null;
			fixedMax = options.has("maxValue") ? options.optDouble("maxValue") : null;
			fixedUnit = options.has("mainUnit") ? options.optDouble("mainUnit") : null;
			format = IFFormatFactory.string2Format(options.optString("format", null));
			showGrid = options.optBoolean("showGrid", true);
		}
	}

	/** Fits the axis' range and ticks to the data's smallest and largest value. */
	public void initMinMaxValue(double dataMin, double dataMax) {
		double min = includeZero ? Math.min(0, dataMin) : dataMin;
		double max = includeZero ? Math.max(0, dataMax) : dataMax;
		if (fixedMin != null) {
			min = fixedMin;
		}
		if (fixedMax != null) {
			max = fixedMax;
		}
		if (max <= min) {
			max = min + 1;
		}
		double unit = fixedUnit != null && fixedUnit > 0 ? fixedUnit : niceUnit((max - min) / TICK_PARTS);
		minValue = fixedMin != null ? min : Math.floor(round(min / unit)) * unit;
		maxValue = fixedMax != null ? max : Math.ceil(round(max / unit)) * unit;
		mainUnit = unit;
		crossValue = Math.max(minValue, Math.min(maxValue, 0));
	}

	/** 1, 2 or 5 times the power of ten at or above rough. */
	static double niceUnit(double rough) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
		double residual = round(rough / magnitude);
		double nice = residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10;
		return round(nice * magnitude);
	}

	/** Cuts floating-point noise (0.30000000000000004) off. */
	static double round(double value) {
		return new BigDecimal(value).setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/** The tick values, from the smallest to the largest. */
	public List<Double> getTickValues() {
		return ticks(minValue, maxValue, mainUnit);
	}

	/** The values from min to max, a unit apart. */
	static List<Double> ticks(double min, double max, double unit) {
		List<Double> ticks = new ArrayList<Double>();
		int count = (int) Math.round((max - min) / unit);
		for (int i = 0; i <= count; i++) {
			ticks.add(round(min + i * unit));
		}
		return ticks;
	}

	@Override
	protected List<String> getLabels() {
		List<String> labels = new ArrayList<String>();
		for (double tick : getTickValues()) {
			labels.add(formatValue(tick));
		}
		return labels;
	}

	public String formatValue(double value) {
		Format shown = format != null ? format : new DecimalFormat("#,##0.##########");
		return shown.format(value);
	}

	/**
	 * The labels' room; the label of the tick at the far end (the top, or the right end) stands
	 * half beyond the plot, so a main axis takes that half from the area too (a second one shares it).
	 */
	@Override
	public void dealPlotBoundsWithLabel(IFChartRect area) {
		super.dealPlotBoundsWithLabel(area);
		if (showLabel && (position == IFPosition.LEFT || position == IFPosition.BOTTOM)) {
			List<String> labels = getLabels();
			IFChartDimension far = labelDimension(labels.get(axisReversed ? 0 : labels.size() - 1));
			if (isVertical()) {
				area.setRect(area.getX(), area.getY() + far.getHeight() / 2, area.getWidth(), area.getHeight() - far.getHeight() / 2);
			} else {
				area.setRect(area.getX(), area.getY(), area.getWidth() - far.getWidth() / 2, area.getHeight());
			}
		}
	}

	@Override
	public void calculateAxisLengthUnit() {
		unitLength = axisLength() / (maxValue - minValue);
	}

	/** Where along the axis the value lies: an x for a horizontal axis, a y for a vertical one. */
	public double valueToPixel(double value) {
		return axisStart() + direction() * (value - minValue) * unitLength;
	}

	@Override
	protected double labelPosition(int index) {
		return valueToPixel(getTickValues().get(index));
	}

	/** Room for alert lines; the plots here draw none, so none is taken. */
	public void dealPlotBoundsWithAlert(IFChartRect area) {
	}

	@Override
	public void drawAxisGrid(Canvas canvas, Paint paint) {
		if (!showGrid || plotBounds == null || bounds == null) {
			return;
		}
		canvas.save();
		paint.setColor(gridColor);
		paint.setStrokeWidth(1);
		for (double tick : getTickValues()) {
			float at = (float) valueToPixel(tick);
			if (isVertical()) {
				canvas.drawLine((float) plotBounds.getX(), at, (float) (plotBounds.getX() + plotBounds.getWidth()), at, paint);
			} else {
				canvas.drawLine(at, (float) plotBounds.getY(), at, (float) (plotBounds.getY() + plotBounds.getHeight()), paint);
			}
		}
		canvas.restore();
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	private boolean includeZero = true;

	/** Whether the range takes in 0 (values do; times need not). */
	public void setIncludeZero(boolean includeZero) {
		this.includeZero = includeZero;
	}

	/** How the tick values are written (e.g. days as dates). */
	public void setFormat(Format format) {
		this.format = format;
	}

	// ---- for the BI chart clients: an axis built by its caller takes its range and step as given

	public void setMaxValue(double maxValue) {
		fixedMax = maxValue;
		initMinMaxValue(minValue, maxValue);
	}

	public void setMinValue(int minValue) {
		fixedMin = (double) minValue;
		initMinMaxValue(minValue, maxValue);
	}

	public void setMainUnit(BigDecimal mainUnit) {
		fixedUnit = mainUnit.doubleValue();
		initMinMaxValue(minValue, maxValue);
	}
}
