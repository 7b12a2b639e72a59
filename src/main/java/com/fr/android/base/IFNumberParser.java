package com.fr.android.base;

/**
 * Result of reading a number written in Java's floating point syntax ("12", "-1.5e3", "2.0d").
 * Text that is no such number gives EMPTY.
 */
public class IFNumberParser {

	public static final IFNumberParser EMPTY = new IFNumberParser(Double.NaN);

	private final double value;

	private IFNumberParser(double value) {
		this.value = value;
	}

	public static IFNumberParser readJavaFormatString(String text) {
		if (text == null) {
			return EMPTY;
		}
		String trimmed = text.trim();
		if (trimmed.length() == 0) {
			return EMPTY;
		}
		try {
			return new IFNumberParser(Double.parseDouble(trimmed));
		} catch (NumberFormatException e) {
			return EMPTY;
		}
	}

	public double doubleValue() {
		return value;
	}
}
