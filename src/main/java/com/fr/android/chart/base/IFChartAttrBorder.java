/*
 * Holds a series' border line, colour and corner rounding. The JSON constructor reads each of them
 * from the options, and the setters let other code change them afterwards.
 */
package com.fr.android.chart.base;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * The border of a series' shapes: {"borderStyle": line code, "borderColor": "rgb(..)",
 * "roundBorder": bool}. No border by default.
 */
public class IFChartAttrBorder extends IFDataSeriesCondition {
	/**
	 * These fields are public as well as behind getters and setters, so other code may read or
	 * write them directly.
	 */
	public IFLine borderStyle = IFLine.NONE;
	public int borderColor;
	private boolean roundBorder;

	public IFChartAttrBorder() {
	}

	public IFChartAttrBorder(JSONObject options) {
		if (options != null) {
			// A missing "borderStyle" passes code 0 to IFLine.parse.
			borderStyle = IFLine.parse(options.optInt("borderStyle", 0));
			borderColor = IFHelper.rgb2Color(options.optString("borderColor"));
			// optBoolean gives false for a missing key, which matches the field's default.
			roundBorder = options.optBoolean("roundBorder");
		}
	}

	public boolean isRoundBorder() {
		return roundBorder;
	}

	public void setRoundBorder(boolean roundBorder) {
		this.roundBorder = roundBorder;
	}

	public IFLine getBorderStyle() {
		return borderStyle;
	}

	public void setBorderStyle(IFLine borderStyle) {
		this.borderStyle = borderStyle;
	}

	public int getBorderColor() {
		return borderColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}
}
