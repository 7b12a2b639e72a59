package com.fr.android.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

/**
 * Images sent by the server as Base64 text, with or without a "data:image/...;base64," prefix.
 */
public class IFImageHelper {

	private IFImageHelper() {
	}

	/**
	 * The decoded image, or null for empty or unreadable text.
	 */
	public static Bitmap createBitmapWithString(String text) {
		if (IFStringUtils.isBlank(text)) {
			return null;
		}
		String data = text.trim();
		int comma = data.indexOf(',');
		if (data.startsWith("data:") && comma > 0) {
			data = data.substring(comma + 1);
		}
		try {
			byte[] bytes = Base64.decode(data, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			IFLogger.error("Image data is not Base64: " + e.getMessage());
			return null;
		}
	}
}
