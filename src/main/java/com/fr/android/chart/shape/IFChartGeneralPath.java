package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFChartActionPlot;
import com.fr.android.chart.plot.AffineTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of straight segments (a series' line, an area), keeping its points so that they can be
 * read back.
 */
public class IFChartGeneralPath implements IFShape, IFAnimationSetter {
	private final Path path = new Path();
	private final List<Float> xx = new ArrayList<Float>();
	private final List<Float> yy = new ArrayList<Float>();

	public void moveTo(float x, float y) {
		path.moveTo(x, y);
		xx.add(x);
		yy.add(y);
	}

	public void lineTo(float x, float y) {
		if (xx.isEmpty()) {
			moveTo(x, y);
			return;
		}
		path.lineTo(x, y);
		xx.add(x);
		yy.add(y);
	}

	public void closePath() {
		path.close();
		closed = true;
	}

	public void reset() {
		path.reset();
		closed = false;
		xx.clear();
		yy.clear();
	}

	public Float[] getXX() {
		return xx.toArray(new Float[xx.size()]);
	}

	public Float[] getYY() {
		return yy.toArray(new Float[yy.size()]);
	}

	/** The number of points. */
	public double getXSize() {
		return xx.size();
	}

	public double getX(int index) {
		return xx.get(index);
	}

	Path getPath() {
		return path;
	}

	@Override
	public IFChartRect getBounds2D() {
		if (xx.isEmpty()) {
			return new IFChartRect(0d, 0d, 0d, 0d);
		}
		float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
		for (int i = 0; i < xx.size(); i++) {
			minX = Math.min(minX, xx.get(i));
			maxX = Math.max(maxX, xx.get(i));
			minY = Math.min(minY, yy.get(i));
			maxY = Math.max(maxY, yy.get(i));
		}
		return new IFChartRect((double) minX, (double) minY, (double) (maxX - minX), (double) (maxY - minY));
	}

	/** Whether the point lies inside the closed path. */
	public boolean isContains(IFPoint2D point) {
		if (point == null || xx.size() < 3) {
			return false;
		}
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		Region clip = new Region((int) Math.floor(rect.left), (int) Math.floor(rect.top), (int) Math.ceil(rect.right) + 1, (int) Math.ceil(rect.bottom) + 1);
		Region region = new Region();
		region.setPath(path, clip);
		return region.contains(Math.round(point.getX()), Math.round(point.getY()));
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawPath(shownPath(), paint);
		paint.setStyle(old);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(shownPath(), paint);
		paint.setStyle(old);
	}

	private float factor = 1;
	private IFChartGeneralPath lastShape;
	private IFChartActionPlot actionPlot;
	private IFPoint2D centerPoint;
	private boolean closed;

	/** The outline the animation grows this path from (a radar series' earlier polygon). */
	public void setLastShape(IFChartGeneralPath lastShape) {
		this.lastShape = lastShape;
	}

	/** How the animation changes the path; without one it is drawn whole. */
	public void setActionPlot(IFChartActionPlot actionPlot) {
		this.actionPlot = actionPlot;
	}

	/** Where the path grows from (or shrinks to) without an earlier outline of as many points. */
	public void setCenterPoint(IFPoint2D centerPoint) {
		this.centerPoint = centerPoint;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	/** The path with the transform applied to every point. */
	public IFChartGeneralPath transform(AffineTransform transform) {
		IFChartGeneralPath result = new IFChartGeneralPath();
		for (int i = 0; i < xx.size(); i++) {
			float x = (float) transform.transformX(xx.get(i), yy.get(i));
			float y = (float) transform.transformY(xx.get(i), yy.get(i));
			if (i == 0) {
				result.moveTo(x, y);
			} else {
				result.lineTo(x, y);
			}
		}
		if (closed) {
			result.closePath();
		}
		return result;
	}

	/**
	 * The path as the animation shows it: each point on its way from the earlier outline's point
	 * (or the centre) to its own, or, disappearing, from its own to the centre.
	 */
	private Path shownPath() {
		if (factor >= 1 || actionPlot == null || centerPoint == null || xx.isEmpty()) {
			return path;
		}
		boolean fromLast = actionPlot == IFChartActionPlot.RADAR && lastShape != null && lastShape.xx.size() == xx.size();
		Path shown = new Path();
		for (int i = 0; i < xx.size(); i++) {
			double fromX = fromLast ? lastShape.xx.get(i) : centerPoint.getX();
			double fromY = fromLast ? lastShape.yy.get(i) : centerPoint.getY();
			double toX = xx.get(i), toY = yy.get(i);
			if (actionPlot == IFChartActionPlot.RADAR_DISAPPEAR) {
				fromX = toX;
				fromY = toY;
				toX = centerPoint.getX();
				toY = centerPoint.getY();
			}
			float x = (float) (fromX + (toX - fromX) * factor);
			float y = (float) (fromY + (toY - fromY) * factor);
			if (i == 0) {
				shown.moveTo(x, y);
			} else {
				shown.lineTo(x, y);
			}
		}
		if (closed) {
			shown.close();
		}
		return shown;
	}
}
