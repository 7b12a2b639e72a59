package com.fr.android.chart;

/**
 * What a chart does when shown: stay still (0) or grow its shapes in an animation (1).
 */
public enum IFChartActionModel {
	NONE, ANIMATE;

	/** 1 animates; any other code stays still. */
	public static IFChartActionModel parse(int code) {
		return code == 1 ? ANIMATE : NONE;
	}
}
