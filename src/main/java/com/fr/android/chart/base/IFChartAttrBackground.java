/*
 * Holds the fill of a series' shapes, which IFBackgroundFactory builds from the options'
 * "seriesBackground" object.
 */
package com.fr.android.chart.base;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFBackgroundFactory;

import org.json.JSONObject;

/**
 * The fill of a series' shapes: {"seriesBackground": {background}}.
 */
public class IFChartAttrBackground extends IFDataSeriesCondition {
	private IFBackground seriesBackground;

	public IFChartAttrBackground() {
	}

	public IFChartAttrBackground(JSONObject options) {
		// Null options, or a "seriesBackground" that is missing or not an object, leave the
		// background null, so callers of getSeriesBackground must allow for null.
		JSONObject background = options == null ? null : options.optJSONObject("seriesBackground");
		if (background != null) {
			seriesBackground = IFBackgroundFactory.createBackground(background);
		}
	}

	public IFBackground getSeriesBackground() {
		return seriesBackground;
	}

	public void setSeriesBackground(IFBackground seriesBackground) {
		this.seriesBackground = seriesBackground;
	}
}
