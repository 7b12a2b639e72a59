package com.fr.android.parameter.convert;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a parameter's value back into its widget options in the form the widget's editor reads
 * it, so an editor built from the options opens on the current value.
 */
public class IFParameterConverter {

	private final String type;

	public IFParameterConverter(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * A check box keeps a boolean; widgets with a dictionary keep the value in controlAttr too,
	 * where their editors look first; the others keep the text in "value".
	 */
	public void writeValue2Option(String value, JSONObject option) {
		if (option == null) {
			return;
		}
		try {
			if (IFComparatorUtils.equals(type, "checkbox")) {
				option.put("value", Boolean.parseBoolean(value));
				return;
			}
			option.put("value", value == null ? "" : value);
			JSONObject controlAttr = option.optJSONObject("controlAttr");
			if (controlAttr != null) {
				controlAttr.put("value", value == null ? "" : value);
			}
		} catch (JSONException e) {
			IFLogger.error(e.getMessage());
		}
	}
}
