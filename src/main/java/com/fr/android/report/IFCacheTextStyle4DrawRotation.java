package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * Text turned by an angle (degrees, anticlockwise) about the centre of its rect; the rect is the
 * bounding box of the turned text.
 */
public class IFCacheTextStyle4DrawRotation extends IFCacheTextStyle4Draw {

	private final int rotation;

	public IFCacheTextStyle4DrawRotation(String text, IFChartRect textRect, int rotation) {
		super(text, textRect);
		this.rotation = rotation;
	}

	@Override
	protected void drawNormal(Canvas canvas, Paint p) {
		float cx = (float) textRect.getCenterX();
		float cy = (float) textRect.getCenterY();
		float width = p.measureText(text);
		Paint.FontMetrics metrics = p.getFontMetrics();
		p.setTextAlign(Paint.Align.LEFT);
		p.setAntiAlias(true);
		canvas.save();
		canvas.rotate(-rotation, cx, cy);
		// the baseline that centres the unturned line on the centre point
		float baseline = cy - (metrics.ascent + metrics.descent) / 2;
		canvas.drawText(text, 0, text.length(), cx - width / 2, baseline, p);
		canvas.restore();
	}
}
