package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Background of a cell, chart or widget, painted into a shape.
 */
public interface IFBackground {

	/**
	 * The plain colour of the background, 0 when it has none.
	 */
	int getColor();

	/**
	 * Fills the shape.
	 */
	void paint(Canvas canvas, Paint paint, IFShape shape);

	/**
	 * Draws the shape's outline (a plain fill for image backgrounds).
	 */
	void draw(Canvas canvas, Paint paint, IFShape shape);

	/**
	 * Sets the paint up to draw the border of a shape being dragged.
	 */
	void change4DragBorder(Paint paint);
}
