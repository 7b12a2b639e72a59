package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.stable.IFImagePosition;

import org.json.JSONObject;

/**
 * Pattern background: the server sends one tile of the pattern as an image, repeated here.
 */
public class IFPatternBackground extends IFBackgroundUseBitMap {

	public IFPatternBackground(JSONObject jsonElement) {
		super(jsonElement);
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public void paint(Canvas canvas, Paint paint, IFShape shape) {
		if (shape != null) {
			IFImageBackground.paintImage(canvas, paint, bitmap, IFImagePosition.TILED, shape.getBounds2D());
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, IFShape shape) {
		paint(canvas, paint, shape);
	}

	@Override
	public void change4DragBorder(Paint paint) {
		// no colour of its own
	}
}
