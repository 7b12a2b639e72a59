package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.fr.android.base.IFShape;

import java.util.ArrayList;
import java.util.List;

/**
 * A path of straight segments (a series' line, an area), keeping its points so that they can be
 * read back.
 */
public class IFChartGeneralPath implements IFShape {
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
	}

	public void reset() {
		path.reset();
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
		canvas.drawPath(path, paint);
		paint.setStyle(old);
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		Paint.Style old = paint.getStyle();
		paint.setStyle(Paint.Style.FILL);
		canvas.drawPath(path, paint);
		paint.setStyle(old);
	}
}
