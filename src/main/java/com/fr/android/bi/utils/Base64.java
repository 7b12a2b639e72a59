package com.fr.android.bi.utils;

/**
 * Base64 for the BI login cookie (FineBIHelper.addCookie), on the platform's encoder.
 */
public final class Base64 {
	private Base64() {
	}

	/** One line, no line breaks. */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
