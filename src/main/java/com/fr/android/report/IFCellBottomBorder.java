package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The bottom edge of a cell border: the border JSON's "bb" entry {"w": width in dp, "c": "rgb(r,g,b)"}.
 */
public class IFCellBottomBorder extends IFCellEachBorder {

	public IFCellBottomBorder(JSONObject jsonBorder, Rect rect) {
		super(jsonBorder, rect);
	}

	@Override
	protected String getBorderFlag() {
		return "bb";
	}

	@Override
	protected void drawBorderLine(Canvas canvas, Paint paint) {
		canvas.drawLine(cellRect.left, cellRect.bottom, cellRect.right, cellRect.bottom, paint);
	}
}
