package com.fr.android.base;

/**
 * Array helpers.
 */
public class IFArrayUtils {
	/** The length, 0 for null. */
	public static int getLength(Object[] array) {
		return array == null ? 0 : array.length;
	}
}
