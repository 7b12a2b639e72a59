package com.fr.android.stable;

/**
 * Where a title, legend, axis or label sits, by its code in the options (0 center, 1 top, 2 left,
 * 3 bottom, 4 right, 5 inside, 6 outside).
 */
public enum IFPosition {
	CENTER(0), TOP(1), LEFT(2), BOTTOM(3), RIGHT(4), INSIDE(5), OUTSIDE(6);

	private final int code;

	IFPosition(int code) {
		this.code = code;
	}

	/** An unknown code gives CENTER. */
	public static IFPosition parse(int code) {
		for (IFPosition position : values()) {
			if (position.code == code) {
				return position;
			}
		}
		return CENTER;
	}
}
