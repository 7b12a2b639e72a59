package com.fr.android.chart.shape;

/**
 * A point on a chart or report canvas, in device pixels.
 */
public class IFPoint2D {

	private final double x;
	private final double y;

	public IFPoint2D() {
		this(0, 0);
	}

	public IFPoint2D(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return (float) x;
	}

	public float getY() {
		return (float) y;
	}
}
