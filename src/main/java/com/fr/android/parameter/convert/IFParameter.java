package com.fr.android.parameter.convert;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * One parameter of a panel (or of a fill-in cell): its widget options, the value shown and the
 * real value sent to the server, its state for linkage and scripts, and its row in the phone
 * panel (label on the left, value or watermark on the right).
 */
public class IFParameter extends IFWidget {

	private static final int ROW_HEIGHT = 50;

	private String name;
	private String type;
	private IFParameterConverter converter;
	/** shown text and value sent to the server */
	private String value;
	private String realValue;
	private String defaultValue;
	private String defaultRealValue;
	private String watermark;
	private boolean edited;
	/** set when the value changed outside an editor (script, linkage) since it was last shown */
	private boolean updated;
	private boolean error;

	private TextView labelView;
	private TextView valueView;
	private ImageView iconView;

	public IFParameter(Context context, String name, String label, IFParameterConverter converter, JSONObject options, String sessionID) {
		super(context, null, null, options, sessionID);
		this.name = name;
		this.label = label;
		this.converter = converter;
		this.type = options.optString("type");
		this.watermark = options.optString("watermark");
		this.realValue = readValue(options);
		this.value = showText(realValue);
		defaultValue = value;
		defaultRealValue = realValue;
		if (options.optBoolean("disabled")) {
			setEnable(false);
		}
		if (options.optBoolean("invisible")) {
			setVisible(false);
		}
		refreshRow();
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		if (labelView != null) {
			return null;
		}
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, ROW_HEIGHT)));
		row.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);

		labelView = new TextView(context);
		labelView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
		labelView.setTextSize(17);
		labelView.setSingleLine(true);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(labelView);

		valueView = new TextView(context);
		valueView.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 3));
		valueView.setTextSize(17);
		valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		valueView.setSingleLine(true);
		valueView.setEllipsize(TextUtils.TruncateAt.END);
		row.addView(valueView);

		iconView = new ImageView(context);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 30)));
		iconView.setPadding(IFHelper.dip2px(context, 5), 0, 0, 0);
		row.addView(iconView);

		View line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);

		root.addView(row);
		root.addView(line);
		return root;
	}

	/** The bound value of the options, as the server gave it (start and end symbols included). */
	private String readValue(JSONObject options) {
		if (IFComparatorUtils.equals(type, "checkbox")) {
			return String.valueOf(options.optBoolean("value"));
		}
		JSONObject controlAttr = options.optJSONObject("controlAttr");
		String raw = controlAttr != null && controlAttr.has("value") ? controlAttr.optString("value") : options.optString("value");
		return handleDataBinding(raw);
	}

	/**
	 * The shown text of a real value: without its start and end symbols, each value replaced by
	 * its dictionary text.
	 */
	private String showText(String real) {
		String start = options.optString("startSymbol");
		String end = options.optString("endSymbol");
		if (real.length() >= start.length() + end.length() && real.startsWith(start) && real.endsWith(end)) {
			real = real.substring(start.length(), real.length() - end.length());
		}
		if (realValue2Show == null) {
			return real;
		}
		if (realValue2Show.containsKey(real)) {
			return realValue2Show.get(real);
		}
		String delimiter = getDelimiter();
		String[] parts = real.split(java.util.regex.Pattern.quote(delimiter));
		if (parts.length < 2) {
			return real;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				sb.append(delimiter);
			}
			String text = realValue2Show.get(parts[i]);
			sb.append(text == null ? parts[i] : text);
		}
		return sb.toString();
	}

	private String getDelimiter() {
		return options.optString("delimiter", ",");
	}

	private void refreshRow() {
		if (labelView == null) {
			return;
		}
		labelView.setText(label);
		labelView.setTextColor(error ? IFUIConstants.TEXT_COLOR_RED : IFUIConstants.TEXT_COLOR_DARK);
		if (IFComparatorUtils.equals(type, "checkbox")) {
			// the switch icon shows the value
			valueView.setText("");
		} else if (IFStringUtils.isEmpty(value)) {
			valueView.setText(watermark);
			valueView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		} else {
			valueView.setText(getValue4Label());
			valueView.setTextColor(isEnable() ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_LIGHT);
		}
		int icon = getImage(getContext());
		iconView.setImageResource(icon);
		iconView.setVisibility(icon == 0 ? View.GONE : View.VISIBLE);
	}

	/** Marks the row as holding an invalid value. */
	public void setErrorState(boolean error) {
		this.error = error;
		refreshRow();
	}

	public String getName() {
		return name;
	}

	@Override
	public String getWidgetName() {
		return name;
	}

	@Override
	public void setWidgetName(String widgetName) {
		this.name = widgetName;
	}

	public String getType() {
		return type;
	}

	public JSONObject getOptions() {
		return options;
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
		refreshRow();
	}

	/**
	 * The shown value. The real value follows it through the dictionary (or is the same text),
	 * until setRealValue says otherwise.
	 */
	@Override
	public void setValue(String value) {
		String text = value == null ? "" : value;
		if (!IFComparatorUtils.equals(this.value, text)) {
			updated = true;
		}
		this.value = text;
		this.realValue = show2RealValue != null && show2RealValue.containsKey(text) ? show2RealValue.get(text) : text;
		refreshRow();
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public void setText(String text) {
		setValue(text);
	}

	@Override
	public String getText() {
		return value;
	}

	public void setRealValue(String realValue) {
		this.realValue = realValue == null ? "" : realValue;
	}

	public String getRealValue() {
		return realValue;
	}

	/** What a label shows for the value: the value itself ("true" or "false" for a check box). */
	public String getValue4Label() {
		return value;
	}

	/**
	 * The value sent in __parameters__: JSON array text for a widget returning an array, the
	 * real value otherwise.
	 */
	public String getServerValue() {
		if (returnArray()) {
			String text = realValue.trim();
			if (text.startsWith("[")) {
				return text;
			}
			JSONArray array = new JSONArray();
			if (IFStringUtils.isNotEmpty(text)) {
				for (String part : text.split(java.util.regex.Pattern.quote(getDelimiter()))) {
					array.put(part);
				}
			}
			return array.toString();
		}
		return realValue;
	}

	public boolean returnArray() {
		return options != null && options.optBoolean("returnArray") && IFParaWidgetEditorFactory.needJSONArray(options.optString("type"));
	}

	public String getWatermark() {
		return watermark;
	}

	/** The hint the row shows while the value is empty. */
	public void setWaterMark(String watermark) {
		this.watermark = watermark == null ? "" : watermark;
		refreshRow();
	}

	/** Drawable id of the icon next to the value: the switch of a check box, none otherwise. */
	public int getImage(Context context) {
		if (IFComparatorUtils.equals(type, "checkbox")) {
			return IFResourceUtil.getDrawableId(context, Boolean.parseBoolean(value) ? "switch_on" : "switch_off");
		}
		return 0;
	}

	/** Keeps the current value in the options, where an editor built from them reads it. */
	public void write2Option() {
		if (converter != null) {
			converter.writeValue2Option(realValue, options);
		} else {
			try {
				options.put("value", realValue);
			} catch (JSONException e) {
				IFLogger.error(e.getMessage());
			}
		}
	}

	/** Back to the value of the options the parameter was built with. */
	@Override
	public void reset() {
		value = defaultValue;
		realValue = defaultRealValue;
		edited = false;
		write2Option();
		refreshRow();
	}

	/**
	 * A value the user typed is sent as typed; a text of the dictionary is sent as its value.
	 */
	public void checkCustomValue() {
		if (realValue2Show != null && IFComparatorUtils.equals(realValue2Show.get(realValue), value)) {
			return;
		}
		if (show2RealValue != null && show2RealValue.containsKey(value)) {
			realValue = show2RealValue.get(value);
		} else if (IFStringUtils.isEmpty(realValue) && IFStringUtils.isNotEmpty(value)) {
			realValue = value;
		}
	}

	/** The widget whose value this one takes over (valueDependence), "" for none. */
	public String getDependence() {
		JSONArray dependence = options.optJSONArray("valueDependence");
		if (dependence == null || dependence.length() == 0) {
			return "";
		}
		String source = dependence.optString(0);
		return source.startsWith("$") ? source.substring(1) : source;
	}

	/** True when a value taken over from another widget is shown through this one's dictionary. */
	public boolean hasRelatedDataBinding() {
		return realValue2Show != null && !realValue2Show.isEmpty();
	}

	/** Shows the dictionary text of a real value taken over from the widget depName. */
	public void queryDataBinding(String depName, String realValue) {
		if (realValue2Show != null && realValue2Show.containsKey(realValue)) {
			this.value = realValue2Show.get(realValue);
			refreshRow();
		}
	}

	public void setJsEnv(org.mozilla.javascript.Context jsCx, Scriptable scope) {
		this.jsCx = jsCx;
		this.parentScope = scope;
	}

	/**
	 * A tap on a parameter without an editor: a check box toggles, a button runs its click
	 * scripts.
	 */
	public void didClickItem(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, int index, String type, String sessionID) {
		if (!isEnable()) {
			return;
		}
		if (IFComparatorUtils.equals(this.type, "checkbox")) {
			setValue(String.valueOf(!Boolean.parseBoolean(value)));
			edited = true;
			write2Option();
			fireEvent("afteredit");
		} else if (IFParaWidgetEditorFactory.hasNoEditor(this.type)) {
			fireEvent("click");
		}
	}

	public void setDepParaMap(Map<String, String> depParaMap) {
		this.depMap = depParaMap == null ? new HashMap<String, String>() : depParaMap;
	}

	public Map<String, String> getDepParaMap() {
		return depMap;
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	@Override
	public void setEnable(boolean enable) {
		super.setEnable(enable);
		refreshRow();
	}

	@Override
	public boolean hasEditor() {
		return IFParaWidgetEditorFactory.checkSupport(type);
	}

	public boolean isEdited() {
		return edited;
	}

	public void setEdited(boolean edited) {
		this.edited = edited;
	}

	public boolean isUpdated() {
		return updated;
	}

	public void setUpdated(boolean updated) {
		this.updated = updated;
	}
}
