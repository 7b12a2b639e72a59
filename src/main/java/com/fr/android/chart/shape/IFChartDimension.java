package com.fr.android.chart.shape;

/**
 * Width and height of a measured text or glyph, in device pixels.
 */
public class IFChartDimension {

	private final double width;
	private final double height;

	public IFChartDimension(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}
}
