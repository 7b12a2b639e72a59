package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFFormatFactory;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A range plot's axis for one category: a band across the plot whose middle line runs from the
 * data's least to its greatest value, rounded out to a nice tick step (1, 2 or 5 times a power of
 * ten cutting the range in about five), the tick values under the band. A range plot clones one
 * such axis per category. Points are measured from the band's top left corner. Options: {"minValue",
 * "maxValue" (fixed ends), "log", "format"}.
 */
public class IFRangeAxisGlyph extends IFAxisGlyph implements Cloneable {
	private static final int TICK_PARTS = 5;

	private Double fixedMin;
	private Double fixedMax;
	private boolean log;
	private Format format;
	private double minValue;
	private double maxValue = 1;
	private double mainUnit = 0.2;
	private double unitLength;
	private IFChartRect plotZeroBounds;
	private int gridColor = 0xFFE0E0E0;

	public IFRangeAxisGlyph() {
		super(IFPosition.BOTTOM);
	}

	public IFRangeAxisGlyph(JSONObject options) {
		super(options, IFPosition.BOTTOM);
		if (options != null) {
			fixedMin = options.has("minValue") ? options.optDouble("minValue") : null;
			fixedMax = options.has("maxValue") ? options.optDouble("maxValue") : null;
			log = options.optBoolean("log");
			format = IFFormatFactory.string2Format(options.optString("format", null));
		}
	}

	public boolean isLog() {
		return log;
	}

	/** Forgets the range fitted before, so the next fit comes from the data alone. */
	public void resetOldMinMax() {
		minValue = 0;
		maxValue = 1;
		mainUnit = 0.2;
	}

	/** Fits the range and its ticks to the data's least and greatest value. */
	public void initMinMaxValue(double dataMin, double dataMax) {
		double min = fixedMin != null ? fixedMin : dataMin;
		double max = fixedMax != null ? fixedMax : dataMax;
		if (max <= min) {
			max = min + 1;
		}
		double unit = IFValueAxisGlyph.niceUnit((max - min) / TICK_PARTS);
		minValue = fixedMin != null ? min : Math.floor(IFValueAxisGlyph.round(min / unit)) * unit;
		maxValue = fixedMax != null ? max : Math.ceil(IFValueAxisGlyph.round(max / unit)) * unit;
		mainUnit = unit;
	}

	public List<Double> getTickValues() {
		return IFValueAxisGlyph.ticks(minValue, maxValue, mainUnit);
	}

	@Override
	protected List<String> getLabels() {
		Format shown = format != null ? format : new DecimalFormat("#,##0.##########");
		List<String> labels = new ArrayList<String>();
		for (double tick : getTickValues()) {
			labels.add(shown.format(tick));
		}
		return labels;
	}

	@Override
	protected double labelPosition(int index) {
		return getPoint2D(getTickValues().get(index)).getX();
	}

	/** The tick values take their room under the band, half the widest at each end (changed in place). */
	public void dealPlotBoundsWithAxisLabel(IFChartRect area) {
		double width = 0, height = 0;
		for (String label : getLabels()) {
			IFChartDimension dim = labelDimension(label);
			width = Math.max(width, dim.getWidth());
			height = Math.max(height, dim.getHeight());
		}
		height = Math.min(height + gap(), area.getHeight() / 2);
		area.setRect(area.getX() + width / 2, area.getY(), area.getWidth() - width, area.getHeight() - height);
	}

	public void setPlotZeroBounds(IFChartRect plotZeroBounds) {
		this.plotZeroBounds = plotZeroBounds;
	}

	/** The axis takes the band; plotHeight is the whole plot's. */
	public void init(IFChartRect area, double plotHeight) {
		setBounds(new IFChartRect(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
		calculateAxisLengthUnit();
	}

	@Override
	public void calculateAxisLengthUnit() {
		unitLength = bounds == null ? 0 : bounds.getWidth() / (maxValue - minValue);
	}

	/** Where the value lies on the band's middle line, from the band's top left corner. */
	public IFPoint2D getPoint2D(double value) {
		return new IFPoint2D((value - minValue) * unitLength, bounds == null ? 0 : bounds.getHeight() / 2);
	}

	/** The middle line with its ticks and values under the band, drawn from the band's top left corner. */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (bounds == null) {
			return;
		}
		canvas.save();
		paint.setColor(lineColor);
		paint.setStrokeWidth(1);
		float middle = (float) (bounds.getHeight() / 2);
		canvas.drawLine(0, middle, (float) bounds.getWidth(), middle, paint);
		List<String> labels = getLabels();
		for (int i = 0; i < labels.size(); i++) {
			float x = getPoint2D(getTickValues().get(i)).getX();
			canvas.drawLine(x, middle - (float) gap(), x, middle + (float) gap(), paint);
			if (showLabel) {
				IFChartDimension dim = labelDimension(labels.get(i));
				IFGlyphUtils.drawStrings(canvas, paint, labels.get(i), textAttr,
						new IFChartRect(x - dim.getWidth() / 2, bounds.getHeight(), dim.getWidth(), dim.getHeight()));
			}
		}
		canvas.restore();
	}

	/** Light lines across the band at the ticks. */
	@Override
	public void drawAxisGrid(Canvas canvas, Paint paint) {
		if (bounds == null) {
			return;
		}
		canvas.save();
		paint.setColor(gridColor);
		paint.setStrokeWidth(1);
		for (double tick : getTickValues()) {
			float x = (float) (bounds.getX() + getPoint2D(tick).getX());
			canvas.drawLine(x, (float) bounds.getY(), x, (float) (bounds.getY() + bounds.getHeight()), paint);
		}
		canvas.restore();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
