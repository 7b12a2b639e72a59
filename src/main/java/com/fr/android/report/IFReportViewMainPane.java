/*
 * A Drawable that keeps the alpha and colour filter set on it and applies them again to a freshly
 * reset paint on every draw, then hands the background its bounds as an IFChartRect to paint
 * itself.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * The page background behind a report page: the page JSON's background (colour, image,
 * gradient...) painted over the whole page. Without one the page stays transparent.
 */
public class IFReportViewMainPane extends Drawable {

	private final IFBackground background;
	private final Paint paint = new Paint();
	private int alpha = 255;
	private ColorFilter colorFilter;

	public IFReportViewMainPane(JSONObject backgroundJSON) {
		background = backgroundJSON == null ? null : IFBackgroundFactory.createBackground(backgroundJSON);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		// Bounds of zero width or height, as before any setBounds, draw nothing.
		if (background != null && bounds.width() > 0 && bounds.height() > 0) {
			// The reset clears whatever the background left on the shared paint during the last
			// draw; alpha and filter are set after it so they survive.
			paint.reset();
			paint.setAlpha(alpha);
			paint.setColorFilter(colorFilter);
			background.paint(canvas, paint, new IFChartRect(bounds.left, bounds.top, bounds.width(), bounds.height()));
		}
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
		paint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		this.colorFilter = colorFilter;
		paint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent whatever the background is, since without one nothing is
		// painted.
		return PixelFormat.TRANSLUCENT;
	}
}
