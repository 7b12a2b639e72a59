package com.fr.android.chart.axis;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * An axis along one side of a plot: its line, its labels at their ticks and its title. The plot
 * takes the room of the labels and title from its area, then gives the axis its place beside what
 * is left. Options: {"title", "textAttr", "reversed", "showLabel" (true), "lineColor"}.
 */
public abstract class IFAxisGlyph extends IFRectangleGlyph {
	protected IFPosition position = IFPosition.BOTTOM;
	protected IFChartTextAttr textAttr = new IFChartTextAttr();
	protected String title;
	protected boolean axisReversed;
	protected boolean showLabel = true;
	protected int lineColor = 0xFF999999;
	/** the plot area the axis runs along */
	protected IFChartRect plotBounds;
	/** where the other axis crosses this one, in the other axis' values */
	protected double crossValue;
	private IFPoint2D originPoint;
	private double labelExtent;
	private double titleExtent;

	public IFAxisGlyph(IFPosition position) {
		this.position = position;
	}

	public IFAxisGlyph(JSONObject options, IFPosition position) {
		super(options);
		this.position = position;
		if (options != null) {
			title = options.optString("title", null);
			textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
			axisReversed = options.optBoolean("reversed");
			showLabel = options.optBoolean("showLabel", true);
			if (options.has("lineColor")) {
				lineColor = IFHelper.rgb2Color(options.optString("lineColor"));
			}
		}
	}

	public void setPosition(IFPosition position) {
		this.position = position;
	}

	public void setTextAttr(IFChartTextAttr textAttr) {
		this.textAttr = textAttr;
	}

	public boolean isAxisReversed() {
		return axisReversed;
	}

	public double getCrossValue() {
		return crossValue;
	}

	public void setCrossValue(double crossValue) {
		this.crossValue = crossValue;
	}

	public void setOriginPoint(IFPoint2D originPoint) {
		this.originPoint = originPoint;
	}

	/** Whether the axis runs up a side of the plot (its labels then stand beside it). */
	public boolean isVertical() {
		return position == IFPosition.LEFT || position == IFPosition.RIGHT;
	}

	/** The labels, in the axis' order from its start. */
	protected abstract List<String> getLabels();

	/** Where along the axis label i stands: an x for a horizontal axis, a y for a vertical one. */
	protected abstract double labelPosition(int index);

	protected static double gap() {
		return IFHelper.dip2px4Chart(4);
	}

	protected IFChartDimension labelDimension(String label) {
		return IFGlyphUtils.calculateTextDimensionWithRotation(label, textAttr);
	}

	/** Takes the title's room from the plot area (changed in place), on the axis' side. */
	public void dealPlotBoundsWithAxisTitle(IFChartRect area) {
		titleExtent = 0;
		if (IFStringUtils.isNotEmpty(title)) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title, textAttr);
			titleExtent = (isVertical() ? dim.getWidth() : dim.getHeight()) + gap();
			cut(area, titleExtent);
		}
	}

	/** Takes the labels' room (and the ticks') from the plot area (changed in place). */
	public void dealPlotBoundsWithLabel(IFChartRect area) {
		double extent = 0;
		if (showLabel) {
			for (String label : getLabels()) {
				IFChartDimension dim = labelDimension(label);
				extent = Math.max(extent, isVertical() ? dim.getWidth() : dim.getHeight());
			}
		}
		labelExtent = extent + gap() * 2;
		cut(area, labelExtent);
	}

	private void cut(IFChartRect area, double extent) {
		extent = Math.min(extent, isVertical() ? area.getWidth() / 2 : area.getHeight() / 2);
		switch (position) {
		case LEFT:
			area.setRect(area.getX() + extent, area.getY(), area.getWidth() - extent, area.getHeight());
			break;
		case RIGHT:
			area.setRect(area.getX(), area.getY(), area.getWidth() - extent, area.getHeight());
			break;
		case TOP:
			area.setRect(area.getX(), area.getY() + extent, area.getWidth(), area.getHeight() - extent);
			break;
		default:
			area.setRect(area.getX(), area.getY(), area.getWidth(), area.getHeight() - extent);
		}
	}

	/**
	 * Places the axis beside the final plot area: its bounds hold its labels and title, its length
	 * is the area's side.
	 */
	public void init(IFChartRect area) {
		plotBounds = new IFChartRect(area.getX(), area.getY(), area.getWidth(), area.getHeight());
		double extent = labelExtent + titleExtent;
		switch (position) {
		case LEFT:
			setBounds(new IFChartRect(area.getX() - extent, area.getY(), extent, area.getHeight()));
			break;
		case RIGHT:
			setBounds(new IFChartRect(area.getX() + area.getWidth(), area.getY(), extent, area.getHeight()));
			break;
		case TOP:
			setBounds(new IFChartRect(area.getX(), area.getY() - extent, area.getWidth(), extent));
			break;
		default:
			setBounds(new IFChartRect(area.getX(), area.getY() + area.getHeight(), area.getWidth(), extent));
		}
		calculateAxisLengthUnit();
	}

	/** Works out the length of one unit of the axis from its bounds. */
	public abstract void calculateAxisLengthUnit();

	/** The length of the axis. */
	protected double axisLength() {
		return bounds == null ? 0 : isVertical() ? bounds.getHeight() : bounds.getWidth();
	}

	/** The start of the axis (left end, or bottom end of a vertical axis; the other end when reversed). */
	protected double axisStart() {
		if (isVertical()) {
			return axisReversed ? bounds.getY() : bounds.getY() + bounds.getHeight();
		}
		return axisReversed ? bounds.getX() + bounds.getWidth() : bounds.getX();
	}

	/** +1 when the axis' values grow to the right or down, -1 when up or to the left. */
	protected double direction() {
		if (isVertical()) {
			return axisReversed ? 1 : -1;
		}
		return axisReversed ? -1 : 1;
	}

	/** The line of the axis, on the plot's edge. */
	private void drawLine(Canvas canvas, Paint paint) {
		paint.setColor(lineColor);
		paint.setStrokeWidth(1);
		float x = (float) bounds.getX(), y = (float) bounds.getY();
		float right = (float) (bounds.getX() + bounds.getWidth()), bottom = (float) (bounds.getY() + bounds.getHeight());
		switch (position) {
		case LEFT:
			canvas.drawLine(right, y, right, bottom, paint);
			break;
		case RIGHT:
			canvas.drawLine(x, y, x, bottom, paint);
			break;
		case TOP:
			canvas.drawLine(x, bottom, right, bottom, paint);
			break;
		default:
			canvas.drawLine(x, y, right, y, paint);
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (bounds == null) {
			return;
		}
		canvas.save();
		drawLine(canvas, paint);
		if (showLabel) {
			List<String> labels = getLabels();
			for (int i = 0; i < labels.size(); i++) {
				drawLabel(canvas, paint, labels.get(i), labelPosition(i));
			}
		}
		if (IFStringUtils.isNotEmpty(title)) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(title, textAttr);
			double tx, ty;
			if (isVertical()) {
				tx = position == IFPosition.LEFT ? bounds.getX() : bounds.getX() + bounds.getWidth() - dim.getWidth();
				ty = bounds.getCenterY() - dim.getHeight() / 2;
			} else {
				tx = bounds.getCenterX() - dim.getWidth() / 2;
				ty = position == IFPosition.TOP ? bounds.getY() : bounds.getY() + bounds.getHeight() - dim.getHeight();
			}
			IFGlyphUtils.drawStrings(canvas, paint, title, textAttr, new IFChartRect(tx, ty, dim.getWidth(), dim.getHeight()));
		}
		canvas.restore();
	}

	private void drawLabel(Canvas canvas, Paint paint, String label, double at) {
		IFChartDimension dim = labelDimension(label);
		double x, y;
		switch (position) {
		case LEFT:
			x = bounds.getX() + bounds.getWidth() - gap() * 2 - dim.getWidth();
			y = at - dim.getHeight() / 2;
			break;
		case RIGHT:
			x = bounds.getX() + gap() * 2;
			y = at - dim.getHeight() / 2;
			break;
		case TOP:
			x = at - dim.getWidth() / 2;
			y = bounds.getY() + bounds.getHeight() - gap() * 2 - dim.getHeight();
			break;
		default:
			x = at - dim.getWidth() / 2;
			y = bounds.getY() + gap() * 2;
		}
		paint.setColor(lineColor);
		if (isVertical()) {
			float right = (float) (position == IFPosition.LEFT ? bounds.getX() + bounds.getWidth() : bounds.getX());
			canvas.drawLine(right, (float) at, right + (float) (position == IFPosition.LEFT ? -gap() : gap()), (float) at, paint);
		} else {
			float top = (float) (position == IFPosition.TOP ? bounds.getY() + bounds.getHeight() : bounds.getY());
			canvas.drawLine((float) at, top, (float) at, top + (float) (position == IFPosition.TOP ? -gap() : gap()), paint);
		}
		IFGlyphUtils.drawStrings(canvas, paint, label, textAttr, new IFChartRect(x, y, dim.getWidth(), dim.getHeight()));
	}

	/** The grid lines across the plot at the labels; only value axes draw them. */
	public void drawAxisGrid(Canvas canvas, Paint paint) {
	}

	// ---- for the BI chart clients

	/** A category axis spans the categories first to last; other axes take their range from the data when laid out. */
	public void initMinMaxValue(int first, int last) {
	}
}
