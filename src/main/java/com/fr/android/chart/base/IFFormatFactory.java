package com.fr.android.chart.base;

import com.fr.android.stable.IFStringUtils;

import java.text.DecimalFormat;
import java.text.Format;

/**
 * Formats of axis and data labels from their pattern text.
 */
public class IFFormatFactory {

	private IFFormatFactory() {
	}

	/**
	 * A decimal pattern ("#,##0.00", "0%") gives its number format; blank or unreadable text gives
	 * null, for which labels show the plain number.
	 */
	public static Format string2Format(String pattern) {
		if (IFStringUtils.isBlank(pattern)) {
			return null;
		}
		try {
			return new DecimalFormat(pattern);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
