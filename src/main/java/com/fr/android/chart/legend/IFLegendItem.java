/*
 * Measures and draws one legend entry: an icon square, a gap, then the text. preferredDimension
 * gives a caller the row size it needs: the width is the icon plus the gap plus the text width,
 * and the height is the larger of the icon and the text. draw then centres both the icon and the
 * text vertically in the row height it is given. The icon is the line icon when one was supplied;
 * otherwise it is the icon rectangle filled with the item's colour.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

/**
 * One entry of a legend: a colour square (or a line series' icon) and the series' or category's
 * name.
 */
public class IFLegendItem {
	private final String text;
	private final IFLineMarkerIcon icon;
	private final int color;
	private int seriesIndex;

	public IFLegendItem(String text, IFLineMarkerIcon icon, int color) {
		this.text = text;
		this.icon = icon;
		this.color = color;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	/**
	 * The icon size (12 dip) and the gap (4 dip) are converted to pixels. preferredDimension and
	 * draw both use them, so the measured size matches the drawn size.
	 */
	static float iconSize() {
		return IFHelper.dip2px4Chart(12);
	}

	static float gap() {
		return IFHelper.dip2px4Chart(4);
	}

	IFChartDimension preferredDimension(IFChartTextAttr textAttr) {
		IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
		return new IFChartDimension(iconSize() + gap() + textDim.getWidth(), Math.max(iconSize(), textDim.getHeight()));
	}

	/** Draws the item with its top-left corner at (x, y), rowHeight high. */
	void draw(Canvas canvas, Paint paint, IFChartTextAttr textAttr, double x, double y, double rowHeight) {
		float size = iconSize();
		// Centres the icon in the row. Example: with rowHeight 20 and a 12-pixel icon, the icon's
		// top sits (20 - 12) / 2 = 4 pixels below y.
		IFChartRect iconRect = new IFChartRect(x, y + (rowHeight - size) / 2, size, size);
		// Any matrix or clip change made while painting the icon is undone at restore, before the
		// text is drawn.
		canvas.save();
		paint.setColor(color);
		if (icon != null) {
			icon.paint(canvas, paint, iconRect);
		} else {
			iconRect.paint(canvas, paint);
		}
		canvas.restore();
		// The text is measured again rather than reused from preferredDimension. It is placed
		// iconSize() + gap() to the right of x and centred in the row.
		IFChartDimension textDim = IFGlyphUtils.calculateTextDimensionWithNoRotation(text, textAttr);
		IFGlyphUtils.drawStrings(canvas, paint, text, textAttr,
				new IFChartRect(x + size + gap(), y + (rowHeight - textDim.getHeight()) / 2, textDim.getWidth(), textDim.getHeight()));
	}
}
