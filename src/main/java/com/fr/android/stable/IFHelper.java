package com.fr.android.stable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;

import com.fr.android.utils.IFContextManager;

/**
 * Size and colour helpers: dp to device pixels, server pixels to device pixels, colour strings.
 */
public class IFHelper {

	private IFHelper() {
	}

	/**
	 * dp to device pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dip) {
		return Math.round(dip * density(context));
	}

	/**
	 * Pixels of the report designer (server side) to device pixels: one designer pixel is drawn
	 * as one dp, so a report keeps its proportions on any screen density.
	 */
	public static int pcPix2MobilePix(Context context, int pcPix) {
		return dip2px(context, pcPix);
	}

	/**
	 * dp to pixels for chart and cell drawing, unrounded. Uses the registered device context.
	 */
	public static float dip2px4Chart(float dip) {
		return dip * density(IFContextManager.getDeviceContext());
	}

	/**
	 * Device size in pixels of a layout size given in dp.
	 */
	public static float calculateSize(int size) {
		return dip2px4Chart(size);
	}

	/**
	 * Parses "rgb(r,g,b)", "rgba(r,g,b,a)" (a from 0 to 1, or up to 255) and "#rrggbb" or
	 * "#aarrggbb". Blank or unreadable text gives 0, the transparent colour that backgrounds skip.
	 */
	public static int rgb2Color(String text) {
		if (IFStringUtils.isBlank(text)) {
			return 0;
		}
		String value = text.trim().toLowerCase();
		try {
			if (value.startsWith("#")) {
				return Color.parseColor(value);
			}
			int open = value.indexOf('(');
			int close = value.lastIndexOf(')');
			if (open < 0 || close < open) {
				return 0;
			}
			String[] parts = value.substring(open + 1, close).split(",");
			if (parts.length < 3) {
				return 0;
			}
			int r = channel(parts[0]);
			int g = channel(parts[1]);
			int b = channel(parts[2]);
			int a = 255;
			if (parts.length > 3) {
				double alpha = Double.parseDouble(parts[3].trim());
				a = alpha <= 1 ? (int) Math.round(alpha * 255) : (int) Math.round(alpha);
				a = Math.max(0, Math.min(255, a));
			}
			return Color.argb(a, r, g, b);
		} catch (IllegalArgumentException e) {
			// NumberFormatException included
			return 0;
		}
	}

	private static int channel(String part) {
		int v = (int) Math.round(Double.parseDouble(part.trim()));
		return Math.max(0, Math.min(255, v));
	}

	private static float density(Context context) {
		Resources res = context != null ? context.getResources() : Resources.getSystem();
		return res.getDisplayMetrics().density;
	}
}
