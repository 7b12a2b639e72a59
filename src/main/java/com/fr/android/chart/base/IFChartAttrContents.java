package com.fr.android.chart.base;

import java.text.Format;

import org.json.JSONObject;

/**
 * The label shown on a series' data points: {"seriesLabel": text with ${VALUE}, ${SERIES},
 * ${CATEGORY} or ${PERCENT}, "format": number pattern}. No label by default.
 */
public class IFChartAttrContents extends IFDataSeriesCondition {
	private String seriesLabel;
	private Format format;

	public IFChartAttrContents() {
	}

	public IFChartAttrContents(JSONObject options) {
		if (options != null) {
			seriesLabel = options.optString("seriesLabel", null);
			format = IFFormatFactory.string2Format(options.optString("format", null));
		}
	}

	public String getSeriesLabel() {
		return seriesLabel;
	}

	public Format getFormat() {
		return format;
	}
}
