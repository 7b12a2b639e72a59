package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.stable.IFImagePosition;

import org.json.JSONObject;

/**
 * Texture background: the texture image ("image" or "src") is repeated over the shape.
 */
public class IFTextureBackground extends IFBackgroundUseBitMap {

	public IFTextureBackground(JSONObject jsonElement) {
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
