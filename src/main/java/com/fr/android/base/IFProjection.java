package com.fr.android.base;

import com.fr.android.chart.shape.IFPoint2D;

import org.json.JSONObject;

/**
 * The oblique projection of a 3D plot: a point's depth z (0 at the front, negative going back)
 * moves it up and right along the projection's angle, shortened by its ratio.
 * Options: {"angle": degrees (45), "ratio": share of the depth drawn (0.5), "deepRatio": depth of
 * a plot's series from its base size (0.3)}.
 */
public class IFProjection {
	private double angle = 45;
	private double ratio = 0.5;
	private double deepRatio = 0.3;

	public IFProjection(JSONObject options) {
		if (options != null) {
			angle = options.optDouble("angle", angle);
			ratio = options.optDouble("ratio", ratio);
			deepRatio = options.optDouble("deepRatio", deepRatio);
		}
	}

	/** The depth of a plot whose base (a category's width) is deepBase. */
	public int projecteeDeep(int deepBase) {
		return (int) Math.round(Math.max(deepBase, 0) * deepRatio);
	}

	/** Where the front point (x, y) is drawn at depth z. */
	public IFPoint2D project(double x, double y, double z) {
		double length = -z * ratio;
		double radians = Math.toRadians(angle);
		return new IFPoint2D(x + length * Math.cos(radians), y - length * Math.sin(radians));
	}
}
