package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFAnimationType;

/**
 * Something a chart draws: a data point's shape, a series' line, an axis, a label.
 */
public interface IFGlyph {

	void draw(Canvas canvas, Paint paint);

	/** Draws with the given alpha (0-255) where the glyph honours it. */
	void draw(Canvas canvas, Paint paint, int alpha);

	/** The outline shown while the glyph is dragged. */
	void drawDragBorder(Canvas canvas, Paint paint);

	int getBackgroundColor();

	IFAnimationType getAnimationType();

	void setAnimationType(IFAnimationType type);
}
