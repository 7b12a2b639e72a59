package com.fr.android.chart.base;

/**
 * One style attribute (colour, alpha, border, line style, marker, ...) that a condition gives to
 * the series or data points it matches.
 */
public abstract class IFDataSeriesCondition {
}
