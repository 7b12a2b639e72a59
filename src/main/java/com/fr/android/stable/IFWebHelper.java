package com.fr.android.stable;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters handed from a hyperlink to the screen it opens.
 */
public class IFWebHelper {

	private IFWebHelper() {
	}

	/**
	 * Puts the parameters of a JSON object text ({"name":"value",...}) into the map, each value
	 * as text. Blank or unreadable text adds nothing.
	 */
	public static void putParaStringIntMaps(String paraText, Map<String, String> parameters) {
		if (IFStringUtils.isBlank(paraText) || parameters == null) {
			return;
		}
		try {
			JSONObject paras = new JSONObject(paraText);
			for (Iterator<String> it = paras.keys(); it.hasNext();) {
				String name = it.next();
				parameters.put(name, paras.optString(name));
			}
		} catch (JSONException e) {
			IFLogger.error("Unreadable hyperlink parameters: " + paraText);
		}
	}
}
