package com.fr.android.parameter.ui.widget;

import android.content.Context;

import com.fr.android.stable.IFLogger;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Which parameter widget types have an editor, and the editor of each.
 */
public class IFParaWidgetEditorFactory {

	/** Types edited in an editor. */
	private static final List<String> SUPPORTED = Arrays.asList("text", "number", "password", "textarea", "date",
			"datetime", "combo", "combocheckbox", "tagcombocheckbox", "checkbox", "checkboxgroup", "radiogroup");
	/** Types shown without an editor. */
	private static final List<String> NO_EDITOR = Arrays.asList("label", "button", "freebutton");
	/** Containers whose first usable item is the real widget. */
	private static final List<String> CONTAINERS = Arrays.asList("absolute");
	/** Types that choose several values, sent as a JSON array when returnArray is set. */
	private static final List<String> MULTI_VALUE = Arrays.asList("combocheckbox", "tagcombocheckbox", "checkboxgroup",
			"tree", "treecombobox", "treeComboBox");

	private IFParaWidgetEditorFactory() {
	}

	/**
	 * The editor of the widget these options describe, with its view built; null for a type
	 * without an editor.
	 */
	public static IFParaBaseEditor createParaWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
	                                                JSONObject options, String sessionID) {
		if (options == null) {
			return null;
		}
		String type = options.optString("type");
		switch (type) {
		case "text":
			return new IFParaTextEditor(context, jsCx, scope, options, sessionID);
		case "number":
			return new IFParaNumberEditor(context, jsCx, scope, options, sessionID);
		case "password":
			return new IFParaPasswordEditor(context, jsCx, scope, options, sessionID);
		case "textarea":
			return new IFParaTextArea(context, jsCx, scope, options, sessionID);
		case "date":
		case "datetime":
			return new IFParaDateTimePicker(context, jsCx, scope, options, sessionID);
		case "combo":
			return new IFParaDropDownComboBox(context, jsCx, scope, options, sessionID);
		case "combocheckbox":
		case "tagcombocheckbox":
			return new IFParaDropDownCheckbox(context, jsCx, scope, options, sessionID);
		case "checkbox":
			return new IFParaCheckbox(context, jsCx, scope, options, sessionID);
		case "checkboxgroup":
			return new IFParaCheckboxGroup(context, jsCx, scope, options, sessionID);
		case "radiogroup":
			return new IFParaComboboxGroup(context, jsCx, scope, options, sessionID);
		default:
			IFLogger.info("no editor for widget type " + type);
			return null;
		}
	}

	public static boolean checkSupport(String type) {
		return SUPPORTED.contains(type);
	}

	public static boolean hasNoEditor(String type) {
		return NO_EDITOR.contains(type);
	}

	public static boolean compatChildElement(String type) {
		return CONTAINERS.contains(type);
	}

	public static boolean needJSONArray(String type) {
		return MULTI_VALUE.contains(type);
	}
}
