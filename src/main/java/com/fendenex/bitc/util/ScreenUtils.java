/*
 * Converts dp to pixels with the display density and reads the screen width.
 */
package com.fendenex.bitc.util;

import android.content.Context;

public class ScreenUtils {

	/** dp to pixels, rounded. */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds: 3dp at density 1.5 is 4.5, plus 0.5 makes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/** Screen width in pixels. */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
