package com.fr.android.chart.base;

import com.fr.android.base.IFFont;

import org.json.JSONObject;

/**
 * Text attributes of a chart label or a report cell: font, rotation in degrees and how the lines
 * of a multi-line text are laid out (alignText 1: side by side, otherwise stacked).
 */
public class IFChartTextAttr {

	private IFFont font;
	private int rotation;
	private int alignText;

	public IFChartTextAttr() {
		font = new IFFont();
	}

	/**
	 * Reads {"font": {...}, "rotation": n, "alignText": n}; null gives the defaults.
	 */
	public IFChartTextAttr(JSONObject options) {
		if (options == null) {
			font = new IFFont();
			return;
		}
		JSONObject fontJSON = options.optJSONObject("font");
		font = fontJSON != null ? new IFFont(fontJSON) : new IFFont();
		rotation = options.optInt("rotation", 0);
		alignText = options.optInt("alignText", 0);
	}

	public IFFont getFont() {
		return font;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	int getRotation() {
		return rotation;
	}

	public int getAlignText() {
		return alignText;
	}
}
