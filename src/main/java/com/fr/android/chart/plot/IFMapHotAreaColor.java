package com.fr.android.chart.plot;

import com.fr.android.stable.IFHelper;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The colours of a map's areas by value: band i takes the values from min[i] up to, not
 * including, max[i]; the first band holding a value gives its colour, a value in none the
 * default grey. Options: {"bands": [{"min", "max", "color": "rgb(..)"}]}.
 */
public class IFMapHotAreaColor {
	public static final int DEFAULT_COLOR = 0xFFD9D9D9;
	private static final DecimalFormat LABEL_FORMAT = new DecimalFormat("#,##0.##");

	private final double[] min;
	private final double[] max;
	private final int[] colors;

	public IFMapHotAreaColor(JSONObject options) {
		JSONArray bands = options == null ? null : options.optJSONArray("bands");
		int count = bands == null ? 0 : bands.length();
		min = new double[count];
		max = new double[count];
		colors = new int[count];
		for (int i = 0; i < count; i++) {
			JSONObject band = bands.optJSONObject(i);
			min[i] = band.optDouble("min", Double.NEGATIVE_INFINITY);
			max[i] = band.optDouble("max", Double.POSITIVE_INFINITY);
			colors[i] = IFHelper.rgb2Color(band.optString("color"));
		}
	}

	public IFMapHotAreaColor(double[] min, double[] max, int[] colors) {
		this.min = min;
		this.max = max;
		this.colors = colors;
	}

	public int getHotAreaSize() {
		return colors.length;
	}

	public int getColorWithIndex(int index) {
		return colors[index];
	}

	/** "min-max", or "≥min" / "<max" for an open band. */
	public String getLegendLabelWithIndex(int index) {
		boolean hasMin = !Double.isInfinite(min[index]);
		boolean hasMax = !Double.isInfinite(max[index]);
		if (hasMin && hasMax) {
			return LABEL_FORMAT.format(min[index]) + "-" + LABEL_FORMAT.format(max[index]);
		}
		return hasMin ? "≥" + LABEL_FORMAT.format(min[index]) : "<" + LABEL_FORMAT.format(max[index]);
	}

	public int getColorWithValue(double value) {
		for (int i = 0; i < colors.length; i++) {
			if (value >= min[i] && value < max[i]) {
				return colors[i];
			}
		}
		return DEFAULT_COLOR;
	}
}
