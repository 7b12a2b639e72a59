package com.fr.android.stable;

/**
 * How an image is laid out in its cell or background. The number is the server's "imageLayout"
 * value.
 */
public enum IFImagePosition {
	/** Drawn at its own size, centred. */
	CENTER(0),
	/** Repeated from the top left corner. */
	TILED(1),
	/** Stretched to the area. */
	ADJUST(2);

	private final int value;

	IFImagePosition(int value) {
		this.value = value;
	}

	/**
	 * An unknown number gives CENTER.
	 */
	public static IFImagePosition parse(int value) {
		for (IFImagePosition position : values()) {
			if (position.value == value) {
				return position;
			}
		}
		return CENTER;
	}
}
