/*
 * Small bitmap helpers for drawing: choosing an image layout for an area and allocating a buffer
 * bitmap.
 */
package com.fr.android.base;

import android.graphics.Bitmap;

import com.fr.android.stable.IFImagePosition;

public class IFCoreGraphHelper {

	public static IFImagePosition changeImageLayout4Draw(Bitmap image,
														 IFImagePosition imageLayout, int width, int height) {
		// Switches to TILED when a centered image is wider than the area, or when any non-null
		// image is taller than it, whatever its layout.
		if (image != null
				&& ((imageLayout == IFImagePosition.CENTER && image.getWidth() > width) || image
				.getHeight() > height)) {
			return IFImagePosition.TILED;
		}
		return imageLayout;
	}


	public static Bitmap createBufferedImage(int width, int height,
											 Bitmap.Config type) {
		// A zero width or height returns null instead of calling createBitmap.
		if (width == 0 || height == 0) {
			return null;
		}

		return Bitmap.createBitmap(width, height, type);
	}
}
