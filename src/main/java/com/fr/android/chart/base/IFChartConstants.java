package com.fr.android.chart.base;

/**
 * Colours given to series (or to a pie's categories) that have none of their own, in turn.
 */
public class IFChartConstants {
	public static final int[] CHART_COLOR_ARRAY = {
			0xFF5B9BD5, 0xFFED7D31, 0xFFA5A5A5, 0xFFFFC000, 0xFF4472C4, 0xFF70AD47,
			0xFF255E91, 0xFF9E480E, 0xFF636363, 0xFF997300
	};

	private IFChartConstants() {
	}
}
