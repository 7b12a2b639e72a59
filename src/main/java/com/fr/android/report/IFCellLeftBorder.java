package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The left edge of a cell border: the border JSON's "bl" entry {"w": width in dp, "c": "rgb(r,g,b)"}.
 */
public class IFCellLeftBorder extends IFCellEachBorder {

	public IFCellLeftBorder(JSONObject jsonBorder, Rect rect) {
		super(jsonBorder, rect);
	}

	@Override
	protected String getBorderFlag() {
		return "bl";
	}

	@Override
	protected void drawBorderLine(Canvas canvas, Paint paint) {
		canvas.drawLine(cellRect.left, cellRect.top, cellRect.left, cellRect.bottom, paint);
	}
}
