package com.fr.android.chart;

/**
 * A shape that a chart's animation grows: factor runs from 0 (not drawn) to 1 (drawn whole).
 */
public interface IFAnimationSetter {
	void setFactor(float factor);
}
