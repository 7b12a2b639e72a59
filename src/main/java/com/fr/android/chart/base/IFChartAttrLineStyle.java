package com.fr.android.chart.base;

import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * The line style of a line series: {"lineStyle": line code}, thin by default.
 */
public class IFChartAttrLineStyle extends IFDataSeriesCondition {
	private IFLine lineStyle = IFLine.THIN;

	public IFChartAttrLineStyle() {
	}

	public IFChartAttrLineStyle(IFLine lineStyle) {
		this.lineStyle = lineStyle;
	}

	public IFChartAttrLineStyle(JSONObject options) {
		if (options != null) {
			lineStyle = IFLine.parse(options.optInt("lineStyle", 1));
		}
	}

	public IFLine getLineStyle() {
		return lineStyle;
	}
}
