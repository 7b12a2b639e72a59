/*
 * Copies the cell rectangle into an IFChartRect (x, y, width, height) and paints the background
 * that IFBackgroundFactory builds from the JSON. Null JSON passes null to the factory. If the
 * rectangle is null both fields stay null and drawBackground does nothing.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

public class IFCellBackground {
	private IFChartRect cellRect;
	private IFBackground background;

	public IFCellBackground(JSONObject jo, Rect r) {
		if (r != null) {
			if (jo == null) {
				this.cellRect = new IFChartRect(r.left, r.top, r.width(), r.height());
				this.background = IFBackgroundFactory.createBackground(null);
			} else {
				this.cellRect = new IFChartRect(r.left, r.top, r.width(), r.height());
				this.background = IFBackgroundFactory.createBackground(jo);
			}
		}
	}

	public void drawBackground(Canvas canvas, Paint paint) {
		if (background != null && cellRect != null) {
			background.paint(canvas, paint, cellRect);
		}
	}
}
