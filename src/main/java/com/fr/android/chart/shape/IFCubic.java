/*
 * Setters fill in the box's geometry and the flags that decide which way a bar grows, and the
 * drawing calls read them. With covers set, draw paints only a plot base's floor and wall, in
 * light grey and straight from x, y; otherwise it paints a bar. For a bar, grownFront scales the
 * front face by the animation factor and projects it to depth z. The top and right faces are drawn
 * as quads that join the front corners to the same corners shifted by the projected depth, and the
 * front face is painted last, through the colour info.
 */
package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFColorInfo;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * A box: a 3D bar, or a 3D plot's base. Its front face is the rectangle (x, y, width, height) at
 * depth z, its back face deep further back; the projection draws the top and side faces, shaded.
 * The animation grows a bar from its value axis' zero.
 */
public class IFCubic implements IFShape, IFGlyph, IFAnimationSetter {
	private double x;
	private double y;
	private double z;
	private double width;
	private double height;
	private double deep;
	/**
	 * Never null: setProjection swaps a null for a fresh projection, so every project call has
	 * something to call.
	 */
	private IFProjection projection = new IFProjection(null);
	private IFColorInfo colorInfo = new IFColorInfo();
	private boolean horizontal;
	private boolean negativeValue;
	private boolean axisReversed;
	/** for a plot's base: 1 draws the floor, 2 the left wall */
	private byte[] covers = new byte[0];
	private IFAnimationType animationType = IFAnimationType.DEFAULT;
	private float factor = 1;

	public void setProjection(IFProjection projection) {
		this.projection = projection == null ? new IFProjection(null) : projection;
	}

	public void dealCondition(IFConditionCollection collection, IFDataPoint dataPoint, int[] colors) {
		colorInfo.dealCondition(collection, dataPoint, colors);
	}

	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	public void setAxisReversed(boolean axisReversed) {
		this.axisReversed = axisReversed;
	}

	public void setNegativeValue(boolean negativeValue) {
		this.negativeValue = negativeValue;
	}

	public void setCovers(byte[] covers) {
		// A null becomes an empty array, which makes draw take the bar path.
		this.covers = covers == null ? new byte[0] : covers;
	}

	public void setCubic(double x, double y, double z, double width, double height, double deep) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.width = width;
		this.height = height;
		this.deep = deep;
	}

	public void setCubicWidthHeight(double width, double height) {
		this.width = width;
		this.height = height;
	}

	public void setCubicPosition(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public void setDeep(double deep) {
		this.deep = deep;
	}

	public IFPoint2D getBasePoint() {
		return new IFPoint2D(x, y);
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	/**
	 * The corners of the front face relative to the base point, as drawn at the box's depth:
	 * top-left, top-right, bottom-right, bottom-left.
	 */
	public IFPoint2D[] getPoints() {
		// Only the depth is projected here, so the shift is the offset that depth gives and the
		// corners stay relative to the base point.
		IFPoint2D shift = projection.project(0, 0, z);
		double dx = shift.getX();
		double dy = shift.getY();
		return new IFPoint2D[]{new IFPoint2D(dx, dy), new IFPoint2D(dx + width, dy),
				new IFPoint2D(dx + width, dy + height), new IFPoint2D(dx, dy + height)};
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	/** The front face as drawn now, grown by the animation from the side the value starts at. */
	private IFChartRect grownFront() {
		double w = width, h = height, fx = x, fy = y;
		// The bar starts from the top or left edge when exactly one of negative value and reversed
		// axis holds. For example, vertical with height 100 and factor 0.25 gives h = 25: fy stays
		// y when starting from the top, else fy = y + 75 so the bottom edge stays put.
		boolean fromStart = negativeValue != axisReversed;
		if (horizontal) {
			w = width * factor;
			// Horizontal with width 100 and factor 0.25 gives w = 25, and fx = x + 75 keeps the
			// right edge fixed when the bar starts there.
			fx = fromStart ? x + width - w : x;
		} else {
			h = height * factor;
			fy = fromStart ? y : y + height - h;
		}
		IFPoint2D front = projection.project(fx, fy, z);
		return new IFChartRect((double) front.getX(), (double) front.getY(), w, h);
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		// A base is drawn whatever the factor; only bars wait for the animation.
		if (covers.length > 0) {
			drawBase(canvas, paint);
			return;
		}
		if (factor <= 0) {
			return;
		}
		IFChartRect front = grownFront();
		// The projected point of (0, 0, -deep) is the offset from a front corner to the matching
		// back corner, added to both the top and the side quads.
		IFPoint2D back = projection.project(0, 0, -deep);
		double bx = back.getX(), by = back.getY();
		double left = front.getX(), top = front.getY(), right = left + front.getWidth(), bottom = top + front.getHeight();
		int color = colorInfo.getColor();
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The top face is darkened to 0.8 and the side to 0.6, so the side reads as the shadier
		// face.
		paint.setColor(shade(color, 0.8f));
		canvas.drawPath(quad(left, top, right, top, right + bx, top + by, left + bx, top + by), paint);
		paint.setColor(shade(color, 0.6f));
		canvas.drawPath(quad(right, top, right + bx, top + by, right + bx, bottom + by, right, bottom), paint);
		canvas.restore();
		// The front is painted after the top and side, so it covers their shared edges.
		colorInfo.paint(canvas, paint, front);
	}

	private void drawBase(Canvas canvas, Paint paint) {
		IFPoint2D back = projection.project(0, 0, -deep);
		double bx = back.getX(), by = back.getY();
		canvas.save();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xFFE6E6E6);
		for (byte cover : covers) {
			if (cover == 1) {
				double bottom = y + height;
				// Cover 1 lays the floor under the bottom edge at y + height, running back by the
				// depth offset.
				canvas.drawPath(quad(x, bottom, x + width, bottom, x + width + bx, bottom + by, x + bx, bottom + by), paint);
			} else if (cover == 2) {
				// Cover 2 stands the wall on the left edge at x, running back by the depth offset.
				canvas.drawPath(quad(x, y, x + bx, y + by, x + bx, y + height + by, x, y + height), paint);
			}
		}
		canvas.restore();
	}

	private static Path quad(double x1, double y1, double x2, double y2, double x3, double y3, double x4, double y4) {
		Path path = new Path();
		path.moveTo((float) x1, (float) y1);
		path.lineTo((float) x2, (float) y2);
		path.lineTo((float) x3, (float) y3);
		path.lineTo((float) x4, (float) y4);
		path.close();
		return path;
	}

	private static int shade(int color, float by) {
		// Each colour channel is scaled and truncated while alpha is kept, e.g. red 200 at 0.6
		// becomes 120.
		return Color.argb(Color.alpha(color), (int) (Color.red(color) * by), (int) (Color.green(color) * by), (int) (Color.blue(color) * by));
	}

	@Override
	public void draw(Canvas canvas, Paint paint, int alpha) {
		// The alpha argument is not used; this draws exactly as draw(canvas, paint).
		draw(canvas, paint);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		draw(canvas, paint);
	}

	@Override
	public IFChartRect getBounds2D() {
		// The whole front face at depth z, taken before the animation grows it and leaving out the
		// top and side faces.
		IFPoint2D front = projection.project(x, y, z);
		return new IFChartRect((double) front.getX(), (double) front.getY(), width, height);
	}

	@Override
	public void drawDragBorder(Canvas canvas, Paint paint) {
		getBounds2D().draw(canvas, paint);
	}

	@Override
	public int getBackgroundColor() {
		return colorInfo.getColor();
	}

	@Override
	public IFAnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		this.animationType = type;
	}
}
