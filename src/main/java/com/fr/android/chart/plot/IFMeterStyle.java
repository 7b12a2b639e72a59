package com.fr.android.chart.plot;

import com.fr.android.stable.IFHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A meter's dial: the range of values it shows (from "minValue" to "maxValue"), swept clockwise
 * over 270 degrees from the lower left (135 degrees as the canvas counts from three o'clock) to
 * the lower right, the units written after the value, and coloured "bands" [{"from", "to",
 * "color"}] along the dial.
 */
public class IFMeterStyle {
	public static final double START_ANGLE = 135;
	public static final double EXTENT = 270;

	private double minValue;
	private double maxValue = 100;
	private String units = "";
	private final List<double[]> bands = new ArrayList<double[]>();

	public IFMeterStyle() {
	}

	public IFMeterStyle(JSONObject options) {
		if (options != null) {
			minValue = options.optDouble("minValue", 0);
			maxValue = options.optDouble("maxValue", 100);
			units = options.optString("units");
			JSONArray bandArray = options.optJSONArray("bands");
			for (int i = 0; bandArray != null && i < bandArray.length(); i++) {
				JSONObject band = bandArray.optJSONObject(i);
				bands.add(new double[]{band.optDouble("from"), band.optDouble("to"), IFHelper.rgb2Color(band.optString("color"))});
			}
		}
	}

	public double getMinValue() {
		return minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public String getUnits() {
		return units;
	}

	public void setUnits(String units) {
		this.units = units;
	}

	/** The bands, each {from, to, colour}. */
	public List<double[]> getBands() {
		return bands;
	}

	/** Where on the dial the value points (canvas degrees); values beyond the range stop at its ends. */
	public double getAngle(double value) {
		if (maxValue <= minValue) {
			return START_ANGLE;
		}
		double share = (Math.max(minValue, Math.min(maxValue, value)) - minValue) / (maxValue - minValue);
		return START_ANGLE + share * EXTENT;
	}
}
