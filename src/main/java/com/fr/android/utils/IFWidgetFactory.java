/*
 * Maps the "type" string in a widget's JSON options to a widget or layout class and builds an
 * instance of it by reflection. A static block fills four registries once, picking pad or phone
 * classes for "fit" and "chartwidget" from IFContextManager.isPad(). createWidget, createLayout
 * and createHorizontalLayout each read "type", look it up in their own registry, and call that
 * class's five-argument constructor with the caller's arguments. canFullScreen only checks one
 * registry. The three creators return null instead of throwing when the type is unknown or
 * construction fails.
 */
package com.fr.android.utils;

import android.content.Context;

import com.fr.android.form.widget.IFButton;
import com.fr.android.form.widget.IFCheckBoxCollector;
import com.fr.android.form.widget.IFCheckbox;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.form.widget.IFComboCheckBox;
import com.fr.android.form.widget.IFDateTimePicker;
import com.fr.android.form.widget.IFLabel;
import com.fr.android.form.widget.IFNumberEditor;
import com.fr.android.form.widget.IFPassword;
import com.fr.android.form.widget.IFRadioCollector;
import com.fr.android.form.widget.IFReportWidget;
import com.fr.android.form.widget.IFTextArea;
import com.fr.android.form.widget.IFTextEditor;
import com.fr.android.form.widget.IFTreeComboBox;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFChart;
import com.fr.android.ui.IFChart4Pad;
import com.fr.android.ui.IFDatePicker;
import com.fr.android.ui.IFImagePicker;
import com.fr.android.ui.IFRadio;
import com.fr.android.ui.IFWebPageLoader;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFAbsoluteLayout;
import com.fr.android.ui.layout.IFBorderLayout;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFHorizontalBoxLayout;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.ui.layout.IFVerticalBoxLayout;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 获取组件的工厂方法
 */
public class IFWidgetFactory {
	/**
	 * Registry used by createWidget. It holds ordinary widgets plus the border, horizontal,
	 * vertical, absolute and fit layouts. Several keys share a class, e.g. "button" and
	 * "freebutton". Keys are case-sensitive, so "treeComboBox" matches only in that exact case.
	 */
	private static Map<String, Class<? extends IFWidget>> widgetMaps = new HashMap<String, Class<? extends IFWidget>>();
	/**
	 * Registry used by createLayout. It holds only "fit", so any other type passed there returns
	 * null.
	 */
	private static Map<String, Class<? extends IFLayout>> layoutMaps = new HashMap<String, Class<? extends IFLayout>>();
	/**
	 * Registry used by createHorizontalLayout, also holding only "fit". On phones it maps to a
	 * different class than layoutMaps does.
	 */
	private static Map<String, Class<? extends IFLayout>> horizontalLayoutMaps = new HashMap<String, Class<? extends IFLayout>>();
	/**
	 * Types that canFullScreen reports as able to go full screen. Only the keys are checked; the
	 * class values are not read here.
	 */
	private static Map<String, Class<? extends IFWidget>> canFullScreenMaps = new HashMap<String, Class<? extends IFWidget>>();

	static {
		widgetMaps.put("text", IFTextEditor.class);
		widgetMaps.put("textarea", IFTextArea.class);
		widgetMaps.put("password", IFPassword.class);
		widgetMaps.put("number", IFNumberEditor.class);
		widgetMaps.put("label", IFLabel.class);
		widgetMaps.put("button", IFButton.class);
		widgetMaps.put("freebutton", IFButton.class);
		widgetMaps.put("combo", IFComboBox.class);
		widgetMaps.put("tagcombocheckbox", IFComboCheckBox.class);
		widgetMaps.put("combocheckbox", IFComboCheckBox.class);
		widgetMaps.put("date", IFDatePicker.class);
		widgetMaps.put("datetime", IFDateTimePicker.class);
		widgetMaps.put("file", IFImagePicker.class);
		widgetMaps.put("iframe", IFWebPageLoader.class);
		widgetMaps.put("checkbox", IFCheckbox.class);
		widgetMaps.put("radio", IFRadio.class);
		widgetMaps.put("checkboxgroup", IFCheckBoxCollector.class);
		widgetMaps.put("radiogroup", IFRadioCollector.class);
		widgetMaps.put("treeComboBox", IFTreeComboBox.class);
		widgetMaps.put("tree", IFTreeComboBox.class);
		widgetMaps.put("elementcase", IFReportWidget.class);

		widgetMaps.put("border", IFBorderLayout.class);
		widgetMaps.put("horizontal", IFHorizontalBoxLayout.class);
		widgetMaps.put("vertical", IFVerticalBoxLayout.class);
		widgetMaps.put("absolute", IFAbsoluteLayout.class);

		canFullScreenMaps.put("elementcase", IFReportWidget.class);

		// Checked once, while the class is initialized. The classes chosen here stay in the maps
		// from then on, whatever isPad() returns later.
		if (IFContextManager.isPad()) {
			widgetMaps.put("fit", IFFitLayout4Pad.class);
			layoutMaps.put("fit", IFFitLayout4Pad.class);
			horizontalLayoutMaps.put("fit", IFFitLayout4Pad.class);
			widgetMaps.put("chartwidget", IFChart4Pad.class);
			canFullScreenMaps.put("chartwidget", IFChart4Pad.class);
		}else {
			widgetMaps.put("fit", IFFitLayout4Phone.class);
			layoutMaps.put("fit", IFFitLayout4Phone.class);
			horizontalLayoutMaps.put("fit", IFFitLayout4PhoneHorizontal.class);
			widgetMaps.put("chartwidget", IFChart.class);
			canFullScreenMaps.put("chartwidget", IFChart.class);
		}
	}
	/**
	 * 根据type创建组件
	 *
	 * @param context
	 *            创建ui组件需要的context
	 * @param jsCx
	 *            jscontext
	 * @param parentScope
	 *            jsscope
	 * @param options
	 *            组件的参数
	 * @param sessionID
	 *            sessionID
	 * @return 组件
	 */
	public static IFWidget createWidget(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, JSONObject options, String sessionID) {
		IFWidget widget = null;
		// Null options, or options without "type", skip everything and return null without
		// logging.
		if (options != null && options.has("type")) {
			String type = null;
			try {
				type = options.getString("type");
			} catch (JSONException e) {
				IFLogger.error("Options must have 'type' property!");
			}
			// If "type" could not be read as a string, type stays null. HashMap.get(null) then
			// returns null, so the check below logs it as unregistered and returns null.
			Class<? extends IFWidget> widgetClass = widgetMaps.get(type);
			if (widgetClass == null) {
				IFLogger.error("Widget with type:" + type + " is not registered!");
				return null;
			}

			try {
				// getConstructor finds only a public constructor taking exactly (Android Context,
				// Rhino Context, Scriptable, JSONObject, String). Every registered class needs
				// one, or creation fails with NoSuchMethodException.
				Constructor<? extends IFWidget> c = widgetClass
						.getConstructor(Context.class, org.mozilla.javascript.Context.class,
								Scriptable.class, JSONObject.class, String.class);
				widget = c.newInstance(context, jsCx, parentScope, options, sessionID);
			} catch (NoSuchMethodException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InstantiationException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				IFLogger.error(e.getMessage(), e);
			}

		}

		return widget;
	}
	
	
	/**
	 * Same lookup and reflective construction as createWidget, but against layoutMaps, yielding
	 * IFLayout instances. With this registry only "fit" succeeds, e.g. building IFFitLayout4Phone
	 * on a phone.
	 */
	public static IFLayout createLayout(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, JSONObject options, String sessionID) {
		IFLayout widget = null;
		if (options != null && options.has("type")) {
			String type = null;
			try {
				type = options.getString("type");
			} catch (JSONException e) {
				IFLogger.error("Options must have 'type' property!");
			}
			Class<? extends IFLayout> widgetClass = layoutMaps.get(type);
			if (widgetClass == null) {
				IFLogger.error("Layout with type:" + type + " is not registered!");
				return null;
			}

			try {
				Constructor<? extends IFLayout> c = widgetClass
						.getConstructor(Context.class, org.mozilla.javascript.Context.class,
								Scriptable.class, JSONObject.class, String.class);
				widget = c.newInstance(context, jsCx, parentScope, options, sessionID);
			} catch (NoSuchMethodException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InstantiationException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				IFLogger.error(e.getMessage(), e);
			}

		}

		return widget;
	}
	/**
	 * Same steps as createLayout, but against horizontalLayoutMaps. On a phone "fit" builds
	 * IFFitLayout4PhoneHorizontal; on a pad it builds the same IFFitLayout4Pad as createLayout.
	 */
	public static IFLayout createHorizontalLayout(Context context, org.mozilla.javascript.Context jsCx,
			Scriptable parentScope, JSONObject options, String sessionID) {
		IFLayout widget = null;
		if (options != null && options.has("type")) {
			String type = null;
			try {
				type = options.getString("type");
			} catch (JSONException e) {
				IFLogger.error("Options must have 'type' property!");
			}
			Class<? extends IFLayout> widgetClass = horizontalLayoutMaps.get(type);
			if (widgetClass == null) {
				IFLogger.error("Layout with type:" + type + " is not registered!");
				return null;
			}

			try {
				Constructor<? extends IFLayout> c = widgetClass
						.getConstructor(Context.class, org.mozilla.javascript.Context.class,
								Scriptable.class, JSONObject.class, String.class);
				widget = c.newInstance(context, jsCx, parentScope, options, sessionID);
			} catch (NoSuchMethodException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InvocationTargetException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (InstantiationException e) {
				IFLogger.error(e.getMessage(), e);
			} catch (IllegalAccessException e) {
				IFLogger.error(e.getMessage(), e);
			}

		}

		return widget;
	}

	/**
	 * Only key membership decides the answer. "elementcase" gives true and "text" gives false; a
	 * null type gives false, since HashMap accepts null lookups.
	 */
	public static boolean canFullScreen(String type){
		return canFullScreenMaps.containsKey(type);
	}
}
