/*
 * Lays out and draws a chart's legend, measuring each item with the shared textAttr.
 * dealChartBounds must run before draw: it sets bounds and shrinks the chart's area by the
 * legend's room, and a null bounds makes draw do nothing. At the left or right the items stand in
 * a column. The column is as wide as the widest item plus a gap on each side, capped at half the
 * area, and is centred vertically. At the top or bottom the legend spans the full width, and
 * rowsFor counts how many wrapped rows it needs; draw walks the items again and wraps in the same
 * places.
 */
package com.fr.android.chart.legend;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * A chart's legend: its items in a column at the chart's left or right, or in rows at its top or
 * bottom. Options: {"position": IFPosition code (right), "visible": bool (true), "textAttr"}.
 */
public class IFLegendGlyph extends IFRectangleGlyph {
	private IFPosition position = IFPosition.RIGHT;
	private boolean visible = true;
	private IFChartTextAttr textAttr = new IFChartTextAttr();
	private IFLegendItem[] items = new IFLegendItem[0];

	public IFLegendGlyph(JSONObject options) {
		super(options);
		if (options != null) {
			position = IFPosition.parse(options.optInt("position", 4));
			visible = options.optBoolean("visible", true);
			textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
		}
	}

	public void setItems(IFLegendItem[] items) {
		// Null becomes an empty array so rowHeight, rowsFor and draw can loop without a null
		// check, and dealChartBounds then takes no room.
		this.items = items == null ? new IFLegendItem[0] : items;
	}

	private boolean isVertical() {
		return position == IFPosition.LEFT || position == IFPosition.RIGHT;
	}

	private static double gap() {
		return IFHelper.dip2px4Chart(6);
	}

	private double rowHeight() {
		// Starting at the icon size keeps a row at least as tall as the icon, even with no items
		// or empty texts.
		double height = IFLegendItem.iconSize();
		for (IFLegendItem item : items) {
			height = Math.max(height, item.preferredDimension(textAttr).getHeight());
		}
		return height;
	}

	/**
	 * Takes the legend's room from the chart's area (changed in place) and places the legend in it.
	 * A hidden or empty legend takes nothing.
	 */
	public void dealChartBounds(IFChartRect area) {
		if (!visible || items.length == 0) {
			bounds = null;
			return;
		}
		double row = rowHeight();
		if (isVertical()) {
			double width = 0;
			for (IFLegendItem item : items) {
				width = Math.max(width, item.preferredDimension(textAttr).getWidth());
			}
			width = Math.min(width + gap() * 2, area.getWidth() / 2);
			// One gap above each item plus one at the bottom, capped at the area's height; for
			// example, 3 items with rows of 20 and a gap of 6 give 3 * 26 + 6 = 84.
			double height = Math.min(items.length * (row + gap()) + gap(), area.getHeight());
			double y = area.getY() + (area.getHeight() - height) / 2;
			double x = position == IFPosition.LEFT ? area.getX() : area.getX() + area.getWidth() - width;
			bounds = new IFChartRect(x, y, width, height);
			// A legend at the left moves the area's left edge right by its width, while one at the
			// right only narrows the area.
			area.setRect(position == IFPosition.LEFT ? area.getX() + width : area.getX(), area.getY(), area.getWidth() - width, area.getHeight());
		} else {
			int rows = rowsFor(area.getWidth());
			double height = rows * (row + gap()) + gap();
			double y = position == IFPosition.TOP ? area.getY() : area.getY() + area.getHeight() - height;
			bounds = new IFChartRect(area.getX(), y, area.getWidth(), height);
			area.setRect(area.getX(), position == IFPosition.TOP ? area.getY() + height : area.getY(), area.getWidth(), area.getHeight() - height);
		}
	}

	private int rowsFor(double width) {
		int rows = 1;
		double used = gap();
		for (IFLegendItem item : items) {
			double w = item.preferredDimension(textAttr).getWidth() + gap() * 2;
			// The used > gap() test keeps the first item on its row even when it is wider than the
			// whole width, so a single item never leaves an empty row behind it.
			if (used + w > width && used > gap()) {
				rows++;
				used = gap();
			}
			used += w;
		}
		return rows;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (bounds == null) {
			return;
		}
		// The superclass draws first, so the items are painted over whatever it draws.
		super.draw(canvas, paint);
		double row = rowHeight();
		double x = bounds.getX() + gap();
		double y = bounds.getY() + gap();
		for (IFLegendItem item : items) {
			IFChartDimension dim = item.preferredDimension(textAttr);
			if (isVertical()) {
				item.draw(canvas, paint, textAttr, x, y, row);
				y += row + gap();
			} else {
				// Starts a new row when the item would pass the right edge, unless it is already
				// first in its row.
				if (x + dim.getWidth() > bounds.getX() + bounds.getWidth() && x > bounds.getX() + gap()) {
					x = bounds.getX() + gap();
					y += row + gap();
				}
				item.draw(canvas, paint, textAttr, x, y, row);
				x += dim.getWidth() + gap() * 2;
			}
		}
	}
}
