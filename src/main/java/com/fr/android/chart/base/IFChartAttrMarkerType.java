package com.fr.android.chart.base;

import org.json.JSONObject;

/**
 * The marker drawn on a line series' points: {"markerType": name of IFMarkerFactory}.
 */
public class IFChartAttrMarkerType extends IFDataSeriesCondition {
	private String markerType = "NullMarker";

	public IFChartAttrMarkerType() {
	}

	public IFChartAttrMarkerType(JSONObject options) {
		if (options != null) {
			markerType = options.optString("markerType", markerType);
		}
	}

	public String getMarkerType() {
		return markerType;
	}

	public void setMarkerType(String markerType) {
		this.markerType = markerType;
	}
}
