package com.fr.android.base;

import com.fr.android.stable.IFStableUtils;

import java.math.BigDecimal;

/**
 * Conversions of loosely typed values (from JSON or scripts) to text and numbers.
 */
public class IFGeneralUtils {

	private IFGeneralUtils() {
	}

	/**
	 * Null gives "". A whole Double or Float loses its ".0", so 3.0 gives "3".
	 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Double || obj instanceof Float) {
			double d = ((Number) obj).doubleValue();
			if (!Double.isInfinite(d) && !Double.isNaN(d) && d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
				return Long.toString((long) d);
			}
			return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		}
		return obj.toString();
	}

	/**
	 * A Number is returned as is, text is parsed. When the value is no number, canBeString says
	 * the caller accepts that: null is returned; otherwise 0.
	 */
	public static Number objectToNumber(Object text, boolean canBeString) {
		if (text instanceof Number) {
			return (Number) text;
		}
		Number number = null;
		if (text instanceof Boolean) {
			number = Integer.valueOf(((Boolean) text) ? 1 : 0);
		} else if (text != null) {
			number = IFStableUtils.string2Number(text.toString());
		}
		if (number == null && !canBeString) {
			number = Integer.valueOf(0);
		}
		return number;
	}
}
