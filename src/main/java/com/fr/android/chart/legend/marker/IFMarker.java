/*
 * Draws a data-point marker in one of four shapes, sized from a fixed radius scaled by an
 * animation factor. paint scales the radius, builds the outline in shape(), and hands it to the
 * background to fill. A factor of 0 or less, or a null background, draws nothing. setFactor is the
 * animation hook: as the factor rises toward 1, the marker grows about its centre.
 */
package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.shape.IFChartArc2D;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.stable.IFHelper;

/**
 * The mark on a line's data point or in a legend item, of one of IFMarkerFactory's types, filled
 * with its background; the animation grows it from its centre.
 */
public class IFMarker implements IFAnimationSetter {
	/**
	 * shape() compares these type names with equals. IFMarkerFactory accepts only these four names
	 * when creating a marker.
	 */
	static final String CIRCLE = "CircleMarker";
	static final String SQUARE = "SquareMarker";
	static final String DIAMOND = "DiamondMarker";
	static final String TRIANGLE = "TriangleMarker";

	private final String type;
	/**
	 * The fill is opaque black until setBackground replaces it.
	 */
	private IFBackground background = new IFColorBackground(0xFF000000);
	private IFAnimationType animationType = IFAnimationType.DEFAULT;
	/**
	 * At 1 the marker is drawn at full radius; animation changes it through setFactor.
	 */
	private float factor = 1;

	IFMarker(String type) {
		this.type = type;
	}

	/** Half the marker's width, in pixels. */
	public float getRadius() {
		return IFHelper.dip2px4Chart(3.5f);
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void paint(Canvas canvas, Paint paint, double x, double y) {
		// Example: a 3.5 dip radius at factor 0.5 gives 1.75 dip, so a square marker spans 3.5 dip
		// on each side.
		double r = getRadius() * factor;
		if (r <= 0 || background == null) {
			return;
		}
		background.paint(canvas, paint, shape(x, y, r));
	}

	private IFShape shape(double x, double y, double r) {
		if (CIRCLE.equals(type)) {
			return new IFChartArc2D(x, y, r, 0, 0, 360);
		}
		IFChartGeneralPath path = new IFChartGeneralPath();
		if (SQUARE.equals(type)) {
			path.moveTo((float) (x - r), (float) (y - r));
			path.lineTo((float) (x + r), (float) (y - r));
			path.lineTo((float) (x + r), (float) (y + r));
			path.lineTo((float) (x - r), (float) (y + r));
		} else if (TRIANGLE.equals(type)) {
			path.moveTo((float) x, (float) (y - r));
			path.lineTo((float) (x + r), (float) (y + r));
			path.lineTo((float) (x - r), (float) (y + r));
		} else {
			path.moveTo((float) x, (float) (y - r));
			path.lineTo((float) (x + r), (float) y);
			path.lineTo((float) x, (float) (y + r));
			path.lineTo((float) (x - r), (float) y);
		}
		// Joins the last corner back to the first, so the background fills a closed outline.
		path.closePath();
		return path;
	}

	public IFBackground getBackground() {
		return background;
	}

	public void setBackground(IFBackground background) {
		this.background = background;
	}

	public IFAnimationType getAnimationType() {
		return animationType;
	}

	public void setAnimationType(IFAnimationType animationType) {
		this.animationType = animationType;
	}
}
