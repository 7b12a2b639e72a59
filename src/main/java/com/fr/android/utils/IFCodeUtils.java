package com.fr.android.utils;

/**
 * Parameter encoding the report server expects.
 */
public class IFCodeUtils {

	private static final int ASCII_LIMIT = 128;

	private IFCodeUtils() {
	}

	/**
	 * Writes every character from 128 up, and the brackets '[' and ']', as its hex code in
	 * brackets, so "中" becomes "[4e2d]" and "[" becomes "[5b]". Null gives "".
	 */
	public static String cjkEncode(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch >= ASCII_LIMIT || ch == '[' || ch == ']') {
				sb.append('[').append(Integer.toString(ch, 16)).append(']');
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}
}
