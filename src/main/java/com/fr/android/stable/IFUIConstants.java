package com.fr.android.stable;

import android.graphics.Color;

/**
 * Colours shared by the client's screens and dialogs.
 */
public class IFUIConstants {

	private IFUIConstants() {
	}

	/** Main text. */
	public static final int TEXT_COLOR_DARK = Color.rgb(51, 51, 51);

	/** Secondary and disabled text. */
	public static final int TEXT_COLOR_LIGHT = Color.rgb(153, 153, 153);

	/** Buttons and highlights. */
	public static final int TEXT_COLOR_BLUE = Color.rgb(0, 0x7d, 0xfd);

	/** Errors and failed checks. */
	public static final int TEXT_COLOR_RED = Color.rgb(0xe6, 0x3c, 0x3c);

	/** Text on the dark toast background. */
	public static final int TOAST_COLOR = Color.WHITE;

	/** Half-transparent layer laid over a screen behind a popup. */
	public static final int COVER_VIEW_COLOR = Color.argb(0x80, 0, 0, 0);

	/** Thin divider lines. */
	public static final int CENTER_LINE_BACKGROUND = Color.rgb(221, 221, 221);
}
