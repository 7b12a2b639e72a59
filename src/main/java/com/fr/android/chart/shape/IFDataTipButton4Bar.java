package com.fr.android.chart.shape;

/**
 * A bar chart's tip button, which a finger drags sideways along the bars.
 */
public class IFDataTipButton4Bar extends IFDataTipButton {

	/** The drag has moved the finger by (stepX, stepY) from where it started: the button follows. */
	public void makeSure4Drag(double stepX, double stepY) {
		offsetX = stepX;
		offsetY = stepY;
	}
}
