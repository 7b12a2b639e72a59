package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;

/**
 * One column of vertical text: the characters one below the other from the rect's top, each
 * centred in a lineHeight wide column, lineSpacing apart.
 */
public class IFCacheTextStyle4DrawVertical extends IFCacheTextStyle4Draw {

	private final int lineSpacing;
	private final double lineHeight;

	public IFCacheTextStyle4DrawVertical(String text, IFChartRect textRect, int lineSpacing, double lineHeight) {
		super(text, textRect);
		this.lineSpacing = lineSpacing;
		this.lineHeight = lineHeight;
	}

	@Override
	protected void drawNormal(Canvas canvas, Paint p) {
		float ascent = Math.abs(p.ascent());
		float y = (float) textRect.getY();
		p.setTextAlign(Paint.Align.LEFT);
		p.setAntiAlias(true);
		for (int i = 0; i < text.length(); i++) {
			String ch = text.substring(i, i + 1);
			float x = (float) (textRect.getX() + (lineHeight - p.measureText(ch)) / 2);
			canvas.drawText(ch, 0, 1, x, y + ascent, p);
			y += lineHeight + lineSpacing;
		}
	}
}
