/*
 * Holds a string and an IFChartRect and draws the string left-aligned with anti-aliasing, so that
 * its glyph tops sit at the rectangle's top-left corner. Nothing is drawn when the rectangle is
 * null or the text is empty.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFStringUtils;

public class IFCacheTextStyle4Draw {
	protected String text = "";
	protected IFChartRect textRect;

	public IFCacheTextStyle4Draw(String text, IFChartRect textRect) {
		this.text = text;
		this.textRect = textRect;
	}

	public void draw(Canvas canvas, Paint paint) {
		if (textRect == null || IFStringUtils.isEmpty(text)) {
			return;
		}
		drawNormal(canvas, paint);

	}

	protected void drawNormal(Canvas canvas, Paint p) {
		int xOffset = (int) textRect.getX();
		int yOffset = (int) textRect.getY();
		// Adding |ascent| to the rectangle's y moves the baseline down by one ascent, because
		// drawText positions text by its baseline and not its top.
		float is = Math.abs(p.ascent());
		p.setTextAlign(Paint.Align.LEFT);
		p.setAntiAlias(true);
		canvas.drawText(text, 0, text.length(), xOffset, yOffset + is, p);
	}
}
