/*
 * Draws a series' polyline through its line style, with an animation factor that clips the drawing
 * to the left share of the path's bounds so the line shows from left to right; the fill and alpha
 * draws take the same route.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFLineStyleInfo;

/**
 * A series' polyline drawn with its line style; the animation reveals it from left to right.
 */
public class IFChartFoldLine implements IFShape, IFGlyph, IFAnimationSetter {
	private final IFChartGeneralPath path;
	private IFLineStyleInfo lineStyleInfo = new IFLineStyleInfo();
	private IFAnimationType animationType = IFAnimationType.DEFAULT;
	private float factor = 1;

	public IFChartFoldLine(IFChartGeneralPath path) {
		this.path = path;
	}

	public IFLineStyleInfo getLineStyleInfo() {
		return lineStyleInfo;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// At factor 0 or below nothing is drawn and the canvas is not saved.
		if (factor <= 0) {
			return;
		}
		canvas.save();
		// Below 1 the clip keeps the left factor share of the bounds' width: with bounds x 10,
		// width 200 and factor 0.25 the clip ends at x 60; the margin of stroke width plus 4 on
		// the top, left and bottom keeps the line's thickness from being cut.
		if (factor < 1) {
			IFChartRect bounds = path.getBounds2D();
			float stroke = paint.getStrokeWidth() + 4;
			canvas.clipRect((float) bounds.getX() - stroke, (float) bounds.getY() - stroke,
					(float) (bounds.getX() + bounds.getWidth() * factor), (float) (bounds.getY() + bounds.getHeight()) + stroke);
		}
		paint.setAntiAlias(true);
		lineStyleInfo.paint(canvas, paint, path);
		canvas.restore();
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int alpha) {
		draw(canvas, paint);
	}

	/** A line has no inside: filling it draws it. */
	@Override
	public void paint(Canvas canvas, Paint paint) {
		draw(canvas, paint);
	}

	@Override
	public IFChartRect getBounds2D() {
		return path.getBounds2D();
	}

	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		path.draw(canvas, paint);
	}

	@Override
	public int getBackgroundColor() {
		// 0 when the style has no line colour.
		return lineStyleInfo.getAttrLineColor() == null ? 0 : lineStyleInfo.getAttrLineColor().getSeriesColor();
	}

	@Override
	public IFAnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		this.animationType = type;
	}

	public IFChartGeneralPath getPath() {
		return path;
	}
}
