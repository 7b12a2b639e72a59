package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * The value axis a series is measured on: "LEFT" (the first) or "RIGHT" (the second).
 */
public class IFChartAttrAxisPosition extends IFDataSeriesCondition {
	private String axisPosition = "LEFT";

	public IFChartAttrAxisPosition() {
	}

	public IFChartAttrAxisPosition(String axisPosition) {
		this.axisPosition = axisPosition;
	}

	public IFChartAttrAxisPosition(JSONObject options) {
		if (options != null) {
			axisPosition = options.optString("axisPosition", "LEFT");
		}
	}

	public String getAxisPosition() {
		return axisPosition;
	}
}
