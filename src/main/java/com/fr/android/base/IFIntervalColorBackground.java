package com.fr.android.base;

import org.json.JSONObject;

/**
 * Interval colour background: painted with its "color" like a colour background.
 */
public class IFIntervalColorBackground extends IFColorBackground {

	public IFIntervalColorBackground(JSONObject jsonElement) {
		super(jsonElement);
	}
}
