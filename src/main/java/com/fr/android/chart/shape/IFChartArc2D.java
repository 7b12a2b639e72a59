package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;

/**
 * A pie slice (or, with an inner radius, a donut's ring piece) about a centre. Angles are in
 * degrees, clockwise from three o'clock as the canvas counts them; the animation opens the slice
 * from its start angle.
 */
public class IFChartArc2D implements IFShape, IFAnimationSetter {
	private final double centerX;
	private final double centerY;
	private final double radius;
	private final double innerRadius;
	private final double start;
	private final double extent;
	private float factor = 1;

	public IFChartArc2D(double centerX, double centerY, double radius, double innerRadius, double start, double extent) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.innerRadius = innerRadius;
		this.start = start;
		this.extent = extent;
	}

	public double getStart() {
		return start;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	/** The point halfway along the slice's middle. */
	public IFPoint2D getMiddlePoint() {
		double angle = Math.toRadians(start + extent / 2);
		double r = (radius + innerRadius) / 2;
		return new IFPoint2D(centerX + r * Math.cos(angle), centerY + r * Math.sin(angle));
	}

	/** Whether the point lies between the radii and within the slice's angles. */
	public boolean isContains(IFPoint2D point) {
		if (point == null || extent <= 0) {
			return false;
		}
		double dx = point.getX() - centerX;
		double dy = point.getY() - centerY;
		double distance = Math.sqrt(dx * dx + dy * dy);
		if (distance > radius || distance < innerRadius) {
			return false;
		}
		double angle = Math.toDegrees(Math.atan2(dy, dx));
		double from = ((angle - start) % 360 + 360) % 360;
		return from <= extent;
	}

	private Path toPath() {
		Path path = new Path();
		double sweep = extent * factor;
		if (sweep >= 360) {
			// a whole circle (or ring): an arc of 360 degrees would draw nothing
			path.addCircle((float) centerX, (float) centerY, (float) radius, Path.Direction.CW);
			if (innerRadius > 0) {
				path.addCircle((float) centerX, (float) centerY, (float) innerRadius, Path.Direction.CCW);
			}
			return path;
		}
		RectF outer = new RectF((float) (centerX - radius), (float) (centerY - radius), (float) (centerX + radius), (float) (centerY + radius));
		if (innerRadius > 0) {
			RectF inner = new RectF((float) (centerX - innerRadius), (float) (centerY - innerRadius), (float) (centerX + innerRadius), (float) (centerY + innerRadius));
			path.arcTo(outer, (float) start, (float) sweep, true);
			path.arcTo(inner, (float) (start + sweep), (float) -sweep, false);
		} else {
			path.moveTo((float) centerX, (float) centerY);
			path.arcTo(outer, (float) start, (float) sweep, false);
		}
		path.close();
		return path;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(toPath(), paint);
		paint.setStyle(old);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);
		canvas.drawPath(toPath(), paint);
		paint.setStyle(old);
	}

	@Override
	public IFChartRect getBounds2D() {
		return new IFChartRect(centerX - radius, centerY - radius, radius * 2, radius * 2);
	}

	/**
	 * A slice without a hole; counterClockwise counts the angles from three o'clock against the
	 * clock, as geometry does.
	 */
	public IFChartArc2D(double centerX, double centerY, double radius, double start, double extent, boolean counterClockwise) {
		this(centerX, centerY, radius, 0, counterClockwise ? -start - extent : start, extent);
	}
}
