package com.fr.android.stable;

/**
 * Null-safe string checks used all over the client.
 */
public class IFStringUtils {

	private IFStringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * Blank means null, empty or whitespace only.
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Length of the string, 0 for null.
	 */
	public static int getLength(String str) {
		return str == null ? 0 : str.length();
	}

	/**
	 * Null and the text "null" (what JSON gives for a null value) both become "".
	 */
	public static String isNullStringToEmpty(String str) {
		return str == null || "null".equals(str) ? "" : str;
	}

	/**
	 * Joins the parts with the separator; null parts count as "". A null array gives "".
	 */
	public static String join(String separator, String[] parts) {
		if (parts == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0 && separator != null) {
				sb.append(separator);
			}
			if (parts[i] != null) {
				sb.append(parts[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * True when str holds part; false when either is null.
	 */
	public static boolean contains(String str, String part) {
		return str != null && part != null && str.contains(part);
	}
}
