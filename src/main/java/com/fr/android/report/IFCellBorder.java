/*
 * Draws a cell border in one of two ways. If the JSON has "b1", it is one black 1dp rectangle
 * around the cell. Otherwise it is four edge objects built from the same JSON, drawn top, bottom,
 * right, left.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFCellBorder {
	private Rect cellRect;
	private IFCellEachBorder topBorder;
	private IFCellEachBorder bottomBorder;
	private IFCellEachBorder rightBorder;
	private IFCellEachBorder leftBorder;

	/**
	 * Tests only that the key is present. When it is set, the four edge objects are never created.
	 */
	private boolean hasB1 = false;

	public IFCellBorder(JSONObject jo, Rect r) {
		// With null JSON, hasB1 stays false and every edge stays null, so drawBorder draws
		// nothing.
		if (jo != null) {
			cellRect = r;
			hasB1 = jo.has("b1");
			if (!hasB1) {
				topBorder = new IFCellTopBorder(jo, cellRect);
				bottomBorder = new IFCellBottomBorder(jo, cellRect);
				rightBorder = new IFCellRightBorder(jo, cellRect);
				leftBorder = new IFCellLeftBorder(jo, cellRect);
			}
		}
	}

	public void drawBorder(Canvas canvas, Paint paint) {
		if (hasB1) {
			drawHasB1(canvas, paint);
		} else {
			if (topBorder != null) {
				topBorder.drawEachBorder(canvas, paint);
			}
			if (bottomBorder != null) {
				bottomBorder.drawEachBorder(canvas, paint);
			}
			if (rightBorder != null) {
				rightBorder.drawEachBorder(canvas, paint);
			}
			if (leftBorder != null) {
				leftBorder.drawEachBorder(canvas, paint);
			}
		}
	}

	private void drawHasB1(Canvas canvas, Paint paint) {
		paint.setStyle(Paint.Style.STROKE);
		// The 1 dp width is converted to pixels by IFHelper. The shader is cleared because the
		// paint is shared with the background and content, and a leftover shader would override
		// the plain black colour.
		paint.setStrokeWidth(IFHelper.dip2px4Chart(1.0f));
		paint.setColor(Color.BLACK);
		paint.setShader(null);
		if (cellRect != null) {
			canvas.drawRect(this.cellRect.left, this.cellRect.top, this.cellRect.right, this.cellRect.bottom, paint);
		}
	}
}
