/*
 * Paints a bitmap background into a shape's bounding rectangle, with the layout read from JSON or
 * passed in, CENTER by default. paintImage does the drawing for this class and is also called by
 * the gradient, pattern and texture backgrounds with a fixed layout. There is no plain colour, so
 * getColor gives 0 and the drag border paint is left unchanged.
 */
package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFImagePosition;

import org.json.JSONObject;

/**
 * Image background: the bitmap is centred, tiled or stretched into the shape's bounds.
 */
public class IFImageBackground extends IFBackgroundUseBitMap {

	private IFImagePosition layout = IFImagePosition.CENTER;

	public IFImageBackground(JSONObject jsonElement) {
		super(jsonElement);
		if (jsonElement != null) {
			// "layout" wins; without it "imageLayout" is read, and 0 goes to IFImagePosition.parse
			// when neither key is present.
			layout = IFImagePosition.parse(jsonElement.optInt("layout", jsonElement.optInt("imageLayout")));
		}
	}

	public IFImageBackground(Bitmap image, IFImagePosition layout) {
		super(image, layout);
		// A null layout keeps the CENTER default.
		if (layout != null) {
			this.layout = layout;
		}
	}

	@Override
	public int getColor() {
		return 0;
	}

	@Override
	public void paint(Canvas canvas, Paint paint, IFShape shape) {
		if (shape != null) {
			paintImage(canvas, paint, bitmap, layout, shape.getBounds2D());
		}
	}

	@Override
	public void draw(Canvas canvas, Paint paint, IFShape shape) {
		paint(canvas, paint, shape);
	}

	@Override
	public void change4DragBorder(Paint paint) {
		// an image has no colour to give the border
	}

	/**
	 * Draws the image into the rectangle, clipped to it. A CENTER image that does not fit is
	 * tiled instead (IFCoreGraphHelper.changeImageLayout4Draw).
	 */
	static void paintImage(Canvas canvas, Paint paint, Bitmap image, IFImagePosition layout, IFChartRect bounds) {
		if (canvas == null || image == null || image.isRecycled() || bounds == null) {
			return;
		}
		float left = (float) bounds.getX();
		float top = (float) bounds.getY();
		float width = (float) bounds.getWidth();
		float height = (float) bounds.getHeight();
		// This return comes before canvas.save(), so save and restore stay balanced.
		if (width <= 0 || height <= 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(left, top, left + width, top + height);
		// The layout drawn can differ from the one asked for, since a CENTER image that does not
		// fit is drawn as TILED.
		IFImagePosition drawLayout = IFCoreGraphHelper.changeImageLayout4Draw(image, layout, (int) width, (int) height);
		if (drawLayout == IFImagePosition.ADJUST) {
			canvas.drawBitmap(image, new Rect(0, 0, image.getWidth(), image.getHeight()),
					new RectF(left, top, left + width, top + height), paint);
		} else if (drawLayout == IFImagePosition.TILED) {
			// Math.max(1, ...) keeps each loop step positive, so an empty bitmap cannot loop
			// forever. A 30x20 image in a 100x50 rectangle at (0,0) is drawn at x 0, 30, 60, 90
			// and y 0, 20, 40, and the clip cuts off the last column and row.
			int w = Math.max(1, image.getWidth());
			int h = Math.max(1, image.getHeight());
			for (float y = top; y < top + height; y += h) {
				for (float x = left; x < left + width; x += w) {
					canvas.drawBitmap(image, x, y, paint);
				}
			}
		} else {
			// For example, a 40x40 image in a 100x50 rectangle at (0,0) is drawn at (30, 5).
			canvas.drawBitmap(image, left + (width - image.getWidth()) / 2, top + (height - image.getHeight()) / 2, paint);
		}
		canvas.restore();
	}
}
