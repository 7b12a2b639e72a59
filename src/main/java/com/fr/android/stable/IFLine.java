package com.fr.android.stable;

/**
 * Line styles of borders, axis and series lines, by their code in the options (0 none, 1 thin,
 * 2 medium, 5 thick, 3 dashed, 4 dotted).
 */
public enum IFLine {
	NONE(0), THIN(1), MEDIUM(2), DASH(3), DOT(4), THICK(5);

	private final int code;

	IFLine(int code) {
		this.code = code;
	}

	/** An unknown code gives THIN. */
	public static IFLine parse(int code) {
		for (IFLine line : values()) {
			if (line.code == code) {
				return line;
			}
		}
		return THIN;
	}
}
