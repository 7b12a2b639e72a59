package com.fr.android.chart;

/**
 * How a plot's path changes when it is laid out anew: a radar series grows from (or into) its
 * earlier outline, or shrinks away to the radar's centre.
 */
public enum IFChartActionPlot {
	RADAR, RADAR_DISAPPEAR
}
