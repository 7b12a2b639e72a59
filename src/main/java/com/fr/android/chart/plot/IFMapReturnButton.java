package com.fr.android.chart.plot;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * The button of a drilled-down map that takes it back to the layer above, where it is drawn.
 */
public class IFMapReturnButton {
	private final IFChartRect bounds;

	public IFMapReturnButton(IFChartRect bounds) {
		this.bounds = bounds;
	}

	public boolean containsPoint(IFPoint2D point) {
		return bounds.isContains(point);
	}
}
