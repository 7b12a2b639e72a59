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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A path of straight segments (a series' line, an area), keeping its points so that they can be
 * read back.
 */
public class IFChartGeneralPath implements IFShape, IFAnimationSetter {
	private final Path path = new Path();
	private final List<Float> xx = new ArrayList<Float>();
	private final List<Float> yy = new ArrayList<Float>();
	private final List<Boolean> starts = new ArrayList<Boolean>();
	private boolean closed;

	public IFChartGeneralPath() {
	}

	/** A map's outline: {"x": [..], "y": [..]}, straight segments from the first point on. */
	public IFChartGeneralPath(JSONObject options) {
		JSONArray x = options == null ? null : options.optJSONArray("x");
		JSONArray y = options == null ? null : options.optJSONArray("y");
		for (int i = 0; x != null && y != null && i < Math.min(x.length(), y.length()); i++) {
			lineTo((float) x.optDouble(i), (float) y.optDouble(i));
		}
	}

	/**
	 * An outline written as text: point types ("0" starts a new part, any other continues it),
	 * xs, ys and a winding rule ("0" even-odd, else non-zero); a point that is not a number ends it.
	 */
	public IFChartGeneralPath(String[] types, String[] xs, String[] ys, String[] rule) {
		path.setFillType(rule.length > 0 && "0".equals(rule[0]) ? Path.FillType.EVEN_ODD : Path.FillType.WINDING);
		try {
			for (int i = 0; i < Math.min(xs.length, ys.length); i++) {
				float x = Float.parseFloat(xs[i]);
				float y = Float.parseFloat(ys[i]);
				if (i < types.length && "0".equals(types[i])) {
					moveTo(x, y);
				} else {
					lineTo(x, y);
				}
			}
		} catch (NumberFormatException e) {
			// the points read so far stay
		}
	}

	/** A copy with every point transformed, closed if this path is. */
	public IFChartGeneralPath transform(AffineTransform transform) {
		IFChartGeneralPath result = new IFChartGeneralPath();
		result.path.setFillType(path.getFillType());
		for (int i = 0; i < xx.size(); i++) {
			if (starts.get(i)) {
				result.moveTo(transform.transformX(xx.get(i), yy.get(i)), transform.transformY(xx.get(i), yy.get(i)));
			} else {
				result.lineTo(transform.transformX(xx.get(i), yy.get(i)), transform.transformY(xx.get(i), yy.get(i)));
			}
		}
		if (closed) {
			result.closePath();
		}
		return result;
	}

	/** Whether the rectangle meets the outline: an edge crosses it, or one lies inside the other. */
	public boolean intersect(IFChartRect rect) {
		int n = xx.size();
		if (n == 0) {
			return false;
		}
		double left = rect.getX(), top = rect.getY(), right = left + rect.getWidth(), bottom = top + rect.getHeight();
		if (isContains(new IFPoint2D(left, top)) || rect.isContains(new IFPoint2D(xx.get(0), yy.get(0)))) {
			return true;
		}
		double[][] sides = {{left, top, right, top}, {right, top, right, bottom}, {right, bottom, left, bottom}, {left, bottom, left, top}};
		for (int i = 0, first = 0; i < n; i++) {
			first = starts.get(i) ? i : first;
			// each part's last point joins its own first, not the next part's
			int j = i + 1 < n && !starts.get(i + 1) ? i + 1 : first;
			for (double[] side : sides) {
				if (crosses(xx.get(i), yy.get(i), xx.get(j), yy.get(j), side[0], side[1], side[2], side[3])) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean crosses(double ax, double ay, double bx, double by, double cx, double cy, double dx, double dy) {
		double d1 = cross(cx, cy, dx, dy, ax, ay), d2 = cross(cx, cy, dx, dy, bx, by);
		double d3 = cross(ax, ay, bx, by, cx, cy), d4 = cross(ax, ay, bx, by, dx, dy);
		return d1 * d2 <= 0 && d3 * d4 <= 0 && !(d1 == 0 && d2 == 0);
	}

	private static double cross(double ox, double oy, double ax, double ay, double bx, double by) {
		return (ax - ox) * (by - oy) - (ay - oy) * (bx - ox);
	}


	public void moveTo(float x, float y) {
		path.moveTo(x, y);
		xx.add(x);
		yy.add(y);
		starts.add(true);
	}

	public void lineTo(float x, float y) {
		if (xx.isEmpty()) {
			moveTo(x, y);
			return;
		}
		path.lineTo(x, y);
		xx.add(x);
		yy.add(y);
		starts.add(false);
	}

	public void closePath() {
		closed = true;
		path.close();
	}

	public void reset() {
		path.reset();
		closed = false;
		xx.clear();
		yy.clear();
		starts.clear();
	}

	public Float[] getXX() {
		return xx.toArray(new Float[xx.size()]);
	}

	public Float[] getYY() {
		return yy.toArray(new Float[yy.size()]);
	}

	/** The number of points. */
	public int getXSize() {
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
