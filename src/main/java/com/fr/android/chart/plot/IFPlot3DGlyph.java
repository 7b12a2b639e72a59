package com.fr.android.chart.plot;

import com.fr.android.base.IFProjection;

/**
 * A plot drawn in depth: how deep it is and how depth is projected.
 */
public interface IFPlot3DGlyph {
	int getDeep();

	void set3DDeepBase(int deepBase);

	int getDeepBase();

	IFProjection getProjection();

	void setProjection(IFProjection projection);
}
