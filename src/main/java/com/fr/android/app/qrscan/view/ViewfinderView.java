/*
 * Paints the scan overlay from CameraManager's framing rectangle: four translucent black bands
 * around the square, then eight short cyan bars forming L-shaped corners. drawViewfinder only asks
 * for a redraw, so the frame is recomputed from the manager on every draw.
 */
package com.fr.android.app.qrscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.fr.android.app.qrscan.camera.CameraManager;

/**
 * Drawn over the camera preview: the screen dimmed but for the square where the code should be
 * held, whose corners are marked.
 */
public final class ViewfinderView extends View {

	private static final int MASK_COLOR = 0x60000000;
	private static final int CORNER_COLOR = 0xFF00C0FF;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ViewfinderView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		CameraManager manager = CameraManager.get();
		// Before CameraManager.init has run, get returns null and nothing is drawn.
		if (manager == null) {
			return;
		}
		Rect frame = manager.getFramingRect();
		int width = getWidth();
		int height = getHeight();
		paint.setColor(MASK_COLOR);
		// The top and bottom bands span the full width and the side bands only the square's
		// height, so no area is dimmed twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setColor(CORNER_COLOR);
		// Corner arms are an eighth of the side and at least 4 px thick: a 480 px square gives 60
		// px arms, 10 px thick.
		int length = frame.width() / 8;
		int thick = Math.max(4, length / 6);
		// Each corner is two rects, horizontal then vertical, overlapping in a thick-by-thick
		// square at the corner point.
		canvas.drawRect(frame.left, frame.top, frame.left + length, frame.top + thick, paint);
		canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + length, paint);
		canvas.drawRect(frame.right - length, frame.top, frame.right, frame.top + thick, paint);
		canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + length, paint);
		canvas.drawRect(frame.left, frame.bottom - thick, frame.left + length, frame.bottom, paint);
		canvas.drawRect(frame.left, frame.bottom - length, frame.left + thick, frame.bottom, paint);
		canvas.drawRect(frame.right - length, frame.bottom - thick, frame.right, frame.bottom, paint);
		canvas.drawRect(frame.right - thick, frame.bottom - length, frame.right, frame.bottom, paint);
	}

	public void drawViewfinder() {
		invalidate();
	}
}
