package com.fr.android.base;

import android.util.Base64;

/**
 * Base64 decoding of text, as sent by servers and scanned codes.
 */
public class IFBase64 {

	private IFBase64() {
	}

	/** Bad input gives an empty array. */
	public static byte[] decode(String text) {
		try {
			return Base64.decode(text == null ? "" : text, Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			return new byte[0];
		}
	}
}
