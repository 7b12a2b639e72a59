package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.json.JSONObject;

/**
 * The top edge of a cell border: the border JSON's "bt" entry {"w": width in dp, "c": "rgb(r,g,b)"}.
 */
public class IFCellTopBorder extends IFCellEachBorder {

	public IFCellTopBorder(JSONObject jsonBorder, Rect rect) {
		super(jsonBorder, rect);
	}

	@Override
	protected String getBorderFlag() {
		return "bt";
	}

	@Override
	protected void drawBorderLine(Canvas canvas, Paint paint) {
		canvas.drawLine(cellRect.left, cellRect.top, cellRect.right, cellRect.top, paint);
	}
}
