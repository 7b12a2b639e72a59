package com.fr.android.base;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

/**
 * Drawing sizes of line styles.
 */
public class IFGraphHelper {

	private IFGraphHelper() {
	}

	/**
	 * Stroke width in pixels: none 0, thin, dashed and dotted 1 dp, medium 2 dp, thick 3 dp.
	 */
	public static float getLineStyleSize(IFLine line) {
		if (line == null || line == IFLine.NONE) {
			return 0;
		}
		switch (line) {
		case MEDIUM:
			return IFHelper.dip2px4Chart(2);
		case THICK:
			return IFHelper.dip2px4Chart(3);
		default:
			return IFHelper.dip2px4Chart(1);
		}
	}
}
