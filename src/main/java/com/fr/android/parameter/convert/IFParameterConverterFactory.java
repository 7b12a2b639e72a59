package com.fr.android.parameter.convert;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Gives the converter of a widget type, or null for a widget a parameter panel cannot show: a
 * type without an editor that is no label or button, or a button that runs no script on click.
 */
public class IFParameterConverterFactory {

	private IFParameterConverterFactory() {
	}

	public static IFParameterConverter getParameterConverter(String type, JSONArray listeners) {
		if (IFParaWidgetEditorFactory.checkSupport(type)) {
			return new IFParameterConverter(type);
		}
		if (IFParaWidgetEditorFactory.hasNoEditor(type)) {
			if (IFComparatorUtils.equals(type, "label") || hasListener(listeners, "click")) {
				return new IFParameterConverter(type);
			}
		}
		return null;
	}

	private static boolean hasListener(JSONArray listeners, String eventName) {
		for (int i = 0; listeners != null && i < listeners.length(); i++) {
			JSONObject listener = listeners.optJSONObject(i);
			if (listener != null && IFComparatorUtils.equals(listener.optString("eventName"), eventName)) {
				return true;
			}
		}
		return false;
	}
}
