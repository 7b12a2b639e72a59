package com.fr.android.chart;

/**
 * Whether a series is drawn: normally, switched off in the legend, or fading out.
 */
public enum IFChartPaintStateType {
	NORMAL, UNENABLE, DISAPPEARING;

	/** A switched-off series takes no place in the layout. */
	public static boolean notCalculateLayout(IFChartPaintStateType type) {
		return type == UNENABLE;
	}

	public static boolean isDisappear(IFChartPaintStateType type) {
		return type == DISAPPEARING || type == UNENABLE;
	}
}
