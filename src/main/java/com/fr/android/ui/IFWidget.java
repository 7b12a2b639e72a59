package com.fr.android.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of every widget of a parameter panel, a form or a fill-in cell. It keeps the widget's JSON
 * options and its script scope, builds the view through createRenderer and runs the widget's
 * script listeners.
 */
public abstract class IFWidget extends LinearLayout implements IFHyperLinkDynamicHandler {

	/** Values of the widgets this one depends on (linkage), by widget name. */
	protected Map<String, String> depMap = new HashMap<String, String>();
	protected String label;
	protected boolean visible = true;
	protected boolean enable = true;
	protected String sessionID;
	protected org.mozilla.javascript.Context jsCx;
	protected Scriptable parentScope;
	protected JSONObject options;
	/** Set while a hyperlink reload is running, so a second one is dropped. */
	protected boolean isDoingHyperlink;
	/** Dictionary of controlAttr.data: real value to shown text, and back. */
	protected Map<String, String> realValue2Show;
	protected Map<String, String> show2RealValue;

	private String widgetName;
	private boolean needRefresh;
	private ArrayList<IFWidget> widgets;
	private int dimenWidth;
	private int dimenHeight;

	/**
	 * options may be null for widgets that build their view only after an asynchronous load
	 * (initView4WidgetWhenLoadEnd). Overrides of setVisible, setEnable, setLabel and setText must
	 * not be needed here: subclasses may have no view before their own constructor ends.
	 */
	public IFWidget(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context);
		this.jsCx = jsCx;
		this.parentScope = parentScope;
		this.options = options;
		this.sessionID = sessionID;
		setOrientation(LinearLayout.VERTICAL);
		if (options != null) {
			widgetName = options.optString("widgetName");
			label = options.optString("label");
			initDictionary(options);
			addRenderer(createRenderer(context, jsCx, options));
		}
	}

	/**
	 * Builds the widget's view from its options. It may be called again when new options arrive,
	 * so implementations build their view once and return it again. null means no view.
	 */
	protected abstract View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options);

	private void addRenderer(View renderer) {
		if (renderer != null && renderer.getParent() != this) {
			if (renderer.getParent() instanceof ViewGroup) {
				((ViewGroup) renderer.getParent()).removeView(renderer);
			}
			addView(renderer);
		}
	}

	/**
	 * Called when the widget's content has been loaded: the options are taken over and the view
	 * is built (again) from them.
	 */
	protected void initView4WidgetWhenLoadEnd(Context context, JSONObject options) {
		if (options == null) {
			return;
		}
		this.options = options;
		initDictionary(options);
		addRenderer(createRenderer(context, jsCx, options));
	}

	private void initDictionary(JSONObject options) {
		JSONObject controlAttr = options.optJSONObject("controlAttr");
		JSONArray data = controlAttr == null ? null : controlAttr.optJSONArray("data");
		if (data == null) {
			return;
		}
		realValue2Show = new HashMap<String, String>();
		show2RealValue = new HashMap<String, String>();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null) {
				String text = item.optString("text");
				String value = item.optString("value", text);
				realValue2Show.put(value, text);
				show2RealValue.put(text, value);
			}
		}
	}

	/** Loaded widget content: rebuilds the view from it. */
	public void load(JSONObject result) {
		initView4WidgetWhenLoadEnd(getContext(), result);
	}

	public void loadFail() {
		IFLogger.error("widget content of " + getWidgetName() + " could not be loaded");
	}

	/**
	 * Turns a bound value into text: a JSON array is joined with the widget's delimiter, a date
	 * object ({"date_milliseconds": n}) is formatted with the widget's format, another object gives
	 * its "value". Plain text is returned as it is, null as "".
	 */
	protected String handleDataBinding(String value) {
		if (value == null) {
			return "";
		}
		String trimmed = value.trim();
		try {
			if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
				JSONArray array = new JSONArray(trimmed);
				String delimiter = options == null ? "," : options.optString("delimiter", ",");
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < array.length(); i++) {
					if (i > 0) {
						sb.append(delimiter);
					}
					sb.append(array.optString(i));
				}
				return sb.toString();
			}
			if (trimmed.startsWith("{") && trimmed.endsWith("}")) {
				JSONObject object = new JSONObject(trimmed);
				if (object.has("date_milliseconds")) {
					String format = options == null ? "" : options.optString("format");
					if (IFStringUtils.isEmpty(format)) {
						format = "yyyy-MM-dd";
					}
					return new SimpleDateFormat(format).format(new Date(object.optLong("date_milliseconds")));
				}
				if (object.has("value")) {
					return object.optString("value");
				}
			}
		} catch (JSONException e) {
			// not JSON after all: plain text
		} catch (IllegalArgumentException e) {
			IFLogger.error(e.getMessage());
		}
		return value;
	}

	/**
	 * Runs the script of every listener of this event ("afterinit", "click", "afteredit"…), in
	 * order, as an immediately called function. Without a script context or scope nothing runs; a
	 * failing script is logged.
	 */
	public void fireEvent(String eventName) {
		if (jsCx == null || parentScope == null || options == null) {
			return;
		}
		JSONArray listeners = options.optJSONArray("listeners");
		for (int i = 0; listeners != null && i < listeners.length(); i++) {
			JSONObject listener = listeners.optJSONObject(i);
			if (listener != null && IFComparatorUtils.equals(listener.optString("eventName"), eventName)) {
				try {
					jsCx.evaluateString(parentScope, "(" + listener.optString("action") + ")()", eventName, 0, null);
				} catch (Exception e) {
					IFLogger.error("error in " + eventName + " of " + getWidgetName() + ": " + e.getMessage());
				}
			}
		}
	}

	/**
	 * Applies the options' "invisible" and "disabled" flags, once the widget is built.
	 */
	public void setInitAttribute() {
		if (options == null) {
			return;
		}
		if (options.optBoolean("invisible")) {
			setVisible(false);
		}
		if (options.optBoolean("disabled")) {
			setEnable(false);
		}
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setText(String text) {
	}

	public String getText() {
		return null;
	}

	public void setValue(String value) {
	}

	public String getValue() {
		return null;
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetName() {
		return widgetName;
	}

	/** Back to the widget's value from its options. */
	public void reset() {
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public boolean isVisible() {
		return visible;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		setEnabled(enable);
	}

	public boolean isEnable() {
		return enable;
	}

	/** True for widgets edited in an editor screen (text, combo, date…). */
	public boolean hasEditor() {
		return false;
	}

	/** True for widgets shown without a frame (labels, buttons). */
	public boolean isPlain() {
		return false;
	}

	public boolean needsWhiteBackground() {
		return false;
	}

	/** True when the widget keeps its minimum height in a fit layout. */
	public boolean concretHeight() {
		return false;
	}

	/** 0: no minimum, the layout decides. */
	public int getWidgetMinimumHeight() {
		return 0;
	}

	/** True for widgets that take touches only once chosen (an embedded report). */
	public boolean isSupportChosenState() {
		return false;
	}

	public void makeChosenState() {
	}

	public void cancelChosenState() {
	}

	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	public boolean isNeedRefresh() {
		return needRefresh;
	}

	/** The dependency map as "{A=1, B=2}", the text editor screens parse back. */
	public String getDepParaMapStr() {
		return String.valueOf(depMap);
	}

	/** Horizontal and vertical gaps around the content, in dp. */
	public void setGap(int horizontal, int vertical) {
		int h = IFHelper.dip2px(getContext(), horizontal);
		int v = IFHelper.dip2px(getContext(), vertical);
		setPadding(h, v, h, v);
	}

	public void setDimension(int width, int height, boolean onChosenState) {
		dimenWidth = width;
		dimenHeight = height;
	}

	public int getDimenWidth() {
		return dimenWidth;
	}

	public int getDimenHeight() {
		return dimenHeight;
	}

	/** The other widgets of the same form or panel. */
	public void setWidgets(ArrayList<IFWidget> widgets) {
		this.widgets = widgets;
	}

	public ArrayList<IFWidget> getWidgets() {
		return widgets;
	}

	/** Reloads the widget with the values of the widgets it depends on; nothing to load here. */
	public void loadWithDefaultParaInWidget() {
	}

	/** Called when a widget this one is linked to has changed: it must be refreshed. */
	public void relate() {
		setNeedRefresh(true);
	}

	/** Another element asks this one to show the records with these ids. */
	public void dealRelateReport(String ids) {
	}

	@Override
	public void doHyperLinkDynamic(String paras) {
	}

	@Override
	public void doRelatedHyperlink(String paras, String target) {
	}
}
