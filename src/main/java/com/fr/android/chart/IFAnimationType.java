package com.fr.android.chart;

/**
 * How a glyph is drawn in the chart's animation: not at all, grown with the others, or marked as
 * chosen (alone or in a stack).
 */
public enum IFAnimationType {
	NONE, DEFAULT, CHOSEN, CHOSEN_STACK
}
