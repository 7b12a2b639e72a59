package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * One line of justified text: the characters are spread so that the line fills the given width,
 * starting at the rect's left edge.
 */
public class IFCacheTextStyle4DrawJustify extends IFCacheTextStyle4Draw {

	private final int lineWidth;

	public IFCacheTextStyle4DrawJustify(String text, IFChartRect textRect, int lineWidth) {
		super(text, textRect);
		this.lineWidth = lineWidth;
	}

	@Override
	protected void drawNormal(Canvas canvas, Paint p) {
		int count = text.length();
		float textWidth = p.measureText(text);
		// a single character, or a line already wider than the cell, is drawn as it is
		if (count < 2 || textWidth >= lineWidth) {
			super.drawNormal(canvas, p);
			return;
		}
		float gap = (lineWidth - textWidth) / (count - 1);
		float x = (float) textRect.getX();
		float y = (float) textRect.getY() + Math.abs(p.ascent());
		p.setTextAlign(Paint.Align.LEFT);
		p.setAntiAlias(true);
		for (int i = 0; i < count; i++) {
			String ch = text.substring(i, i + 1);
			canvas.drawText(ch, 0, 1, x, y, p);
			x += p.measureText(ch) + gap;
		}
	}
}
