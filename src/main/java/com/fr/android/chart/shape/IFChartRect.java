package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;

/**
 * A rectangle in double precision (x, y = top-left corner), the bounds of chart glyphs and of
 * report cell parts.
 */
public class IFChartRect implements IFShape, IFAnimationSetter {

	private double x;
	private double y;
	private double width;
	private double height;
	/** a range plot's bar may have a negative height; it then grows upwards from y */
	private boolean is4RangePlot = false;

	public IFChartRect() {
	}

	public IFChartRect(double x, double y, double width, double height) {
		setRect(x, y, width, height);
	}

	public IFChartRect(float x, float y, double width, double height) {
		setRect(x, y, width, height);
	}

	public IFChartRect(int x, int y, int width, int height) {
		setRect(x, y, width, height);
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}

	public void setRect(double x, double y, double width, double height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void setIs4RangePlot(boolean is4RangePlot) {
		this.is4RangePlot = is4RangePlot;
	}

	private double getMinX() {
		return Math.min(x, x + width);
	}

	private double getMaxX() {
		return Math.max(x, x + width);
	}

	private double getMinY() {
		return is4RangePlot ? Math.min(y, y + height) : y;
	}

	private double getMaxY() {
		return is4RangePlot ? Math.max(y, y + height) : y + height;
	}

	public double getCenterX() {
		return x + width / 2;
	}

	public double getCenterY() {
		return y + height / 2;
	}

	/**
	 * Whether the point lies inside or on the edge.
	 */
	public boolean isContains(IFPoint2D point) {
		if (point == null) {
			return false;
		}
		double px = point.getX();
		double py = point.getY();
		return px >= getMinX() && px <= getMaxX() && py >= getMinY() && py <= getMaxY();
	}

	/**
	 * Whether this rectangle is at least as wide and as high as the other one.
	 */
	public boolean largerThan(IFChartRect other) {
		return other != null && Math.abs(width) >= Math.abs(other.width) && Math.abs(height) >= Math.abs(other.height);
	}

	private RectF toRectF() {
		if (factor < 1) {
			double half = (getMaxY() - getMinY()) * factor / 2;
			return new RectF((float) getMinX(), (float) (getCenterY() - half), (float) getMaxX(), (float) (getCenterY() + half));
		}
		return new RectF((float) getMinX(), (float) getMinY(), (float) getMaxX(), (float) getMaxY());
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(toRectF(), paint);
		paint.setStyle(old);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(toRectF(), paint);
		paint.setStyle(old);
	}

	@Override
	public IFChartRect getBounds2D() {
		return this;
	}

	private float factor = 1;

	/** The animation grows the rectangle from its middle line (a range plot's bar). */
	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}
}
