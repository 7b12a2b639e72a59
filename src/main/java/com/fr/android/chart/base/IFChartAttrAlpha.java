package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * Opacity of a series, 0-255; "alpha" in the options is a fraction from 0 to 1.
 */
public class IFChartAttrAlpha extends IFDataSeriesCondition {
	public int alpha = 255;

	public IFChartAttrAlpha() {
	}

	public IFChartAttrAlpha(JSONObject options) {
		if (options != null) {
			alpha = (int) Math.round(Math.max(0, Math.min(1, options.optDouble("alpha", 1))) * 255);
		}
	}

	public int getAlpha() {
		return alpha;
	}

	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}
}
