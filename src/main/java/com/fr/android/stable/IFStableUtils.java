package com.fr.android.stable;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/**
 * Asset and number helpers.
 */
public class IFStableUtils {

	private static final int BUFFER = 4096;

	private IFStableUtils() {
	}

	/**
	 * Reads an asset of the app as UTF-8 text.
	 */
	public static String readFromAsserts(Context context, String fileName) throws IOException {
		InputStream in = context.getAssets().open(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[BUFFER];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/**
	 * "12" gives an Integer, a larger whole number a Long or BigDecimal, "1.5" a Double. Blank or
	 * unreadable text gives null.
	 */
	public static Number string2Number(String statement) {
		if (IFStringUtils.isBlank(statement)) {
			return null;
		}
		String text = statement.trim();
		try {
			if (text.indexOf('.') < 0 && text.indexOf('e') < 0 && text.indexOf('E') < 0) {
				BigDecimal whole = new BigDecimal(text);
				long value = whole.longValue();
				if (whole.compareTo(BigDecimal.valueOf(value)) != 0) {
					return whole;
				}
				if (value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE) {
					return Integer.valueOf((int) value);
				}
				return Long.valueOf(value);
			}
			return Double.valueOf(text);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
