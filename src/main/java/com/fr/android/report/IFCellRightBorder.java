package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The right edge of a cell border: the border JSON's "br" entry {"w": width in dp, "c": "rgb(r,g,b)"}.
 */
public class IFCellRightBorder extends IFCellEachBorder {

	public IFCellRightBorder(JSONObject jsonBorder, Rect rect) {
		super(jsonBorder, rect);
	}

	@Override
	protected String getBorderFlag() {
		return "br";
	}

	@Override
	protected void drawBorderLine(Canvas canvas, Paint paint) {
		canvas.drawLine(cellRect.right, cellRect.top, cellRect.right, cellRect.bottom, paint);
	}
}
