package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * A shape that can be filled or outlined on a canvas.
 */
public interface IFShape {

	/**
	 * Draws the outline with the paint's colour.
	 */
	void draw(Canvas canvas, Paint paint);

	/**
	 * Fills the shape with the paint's colour.
	 */
	void paint(Canvas canvas, Paint paint);

	/**
	 * The bounding rectangle.
	 */
	IFChartRect getBounds2D();
}
