package com.fr.android.bi.model;

import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIServerConfig;
import com.fr.android.bi.utils.FineBIUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter of the dashboard on one field, shown as a group of the filter drawer. type is the
 * field's kind (TYPE_*, a field's field_type); subType the filter's kind, in the drawer's menu
 * order: 属于, 不属于, 为空, 不为空, 包含, 不包含, 开头是, 结尾是. Numbers and dates filter by a
 * range (属于) or outside it (不属于), texts by the values ticked in a list of the field's values
 * (the field's "values", as the server lists them) or by a piece of text.
 *
 * The value is a JSONArray: the ticked texts; a number range's start and end (texts, "" for open);
 * a date range's start and end (milliseconds, null for open); or the one piece of text. The server
 * applies the filter to every widget once submit() has sent it.
 */
public class BIStatisticsControl {
	public static final int TYPE_NUMBER = 0;
	public static final int TYPE_STRING = 1;
	public static final int TYPE_DATE = 2;

	private static final String[] KINDS = {"属于", "不属于", "为空", "不为空", "包含", "不包含", "开头是", "结尾是"};
	private static final int EMPTY = 2;
	private static final int NOT_EMPTY = 3;

	public String name;
	private final int type;
	private final int subType;
	private final JSONArray fields;
	private JSONArray value;
	/** the state the server last took, null before the first submit */
	private String submitted;

	/** A control of the dashboard's configuration: {"name","type","subtype","fields","value"}. */
	public BIStatisticsControl(JSONObject config) {
		this(config.optString("name"), config.optInt("type"), config.optInt("subtype"), config.optJSONArray("fields"), config.optJSONArray("value"));
	}

	/** value null: nothing chosen yet. */
	public BIStatisticsControl(String name, int type, int subType, JSONArray fields, JSONArray value) {
		this.name = name;
		this.type = type;
		this.subType = subType;
		this.fields = fields == null ? new JSONArray() : fields;
		this.value = value == null ? new JSONArray() : value;
	}

	private boolean isRange() {
		return type != TYPE_STRING && subType <= 1;
	}

	public boolean isShownAsList() {
		return type == TYPE_STRING && subType <= 1;
	}

	/** List rows tick a value, date rows open a picker; text inputs and 为空/不为空 rows aren't picked. */
	public boolean isRowSelectable() {
		return isShownAsList() || (type == TYPE_DATE && subType <= 1);
	}

	/** The field's values that contain query, in the server's order. */
	private JSONArray items(String query) {
		JSONObject field = fields.optJSONObject(0);
		JSONArray all = field == null ? null : field.optJSONArray("values");
		JSONArray items = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			if (all.optString(i).contains(query)) {
				items.put(all.optString(i));
			}
		}
		return items;
	}

	/** A list's values, a range's start and end, or the one row of the other kinds. */
	public int getTreeNodeCountWithQuery(String query) {
		if (isShownAsList()) {
			return items(query).length();
		}
		return isRange() ? 2 : 1;
	}

	/**
	 * The drawer's row: "type", "subtype", "value" and "identifier": for a list whether the value
	 * is ticked, for a number range true on the start row, for a date range the row (0 start,
	 * 1 end), for a text true.
	 */
	public Map<String, Object> getEditorOfRow(int row, String query) throws JSONException {
		Map<String, Object> editor = new HashMap<String, Object>();
		editor.put("type", type);
		editor.put("subtype", subType);
		if (isShownAsList()) {
			String item = items(query).getString(row);
			editor.put("value", item);
			editor.put("identifier", indexOf(item) >= 0);
		} else if (type == TYPE_DATE && isRange()) {
			editor.put("value", value.isNull(row) ? "" : day(value.getLong(row)));
			editor.put("identifier", row);
		} else if (isRange()) {
			editor.put("value", value.optString(row));
			editor.put("identifier", row == 0);
		} else {
			editor.put("value", value.optString(0));
			editor.put("identifier", true);
		}
		return editor;
	}

	private int indexOf(Object item) {
		for (int i = 0; i < value.length(); i++) {
			if (value.opt(i).equals(item)) {
				return i;
			}
		}
		return -1;
	}

	private static String day(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
	}

	/** A list's value ticked, or unticked when remove. */
	public void editValue(Object item, boolean remove) throws JSONException {
		int index = indexOf(item);
		if (remove && index >= 0) {
			value.remove(index);
		} else if (!remove && index < 0) {
			value.put(item);
		}
	}

	/** A number range's start (start true) or end, or the text of a text filter. */
	public void editValue(String text, boolean start) throws JSONException {
		if (isRange()) {
			value.put(start ? 0 : 1, text);
			if (value.isNull(0)) {
				value.put(0, "");
			}
		} else {
			value.put(0, text);
		}
	}

	/** A date range's start (start true) or end. */
	public void editValue(long millis, boolean start) throws JSONException {
		value.put(start ? 0 : 1, millis);
	}

	/** What the group's header shows under its name, e.g. "属于 信息工程学院, 机电工程学院". */
	public String getValueDescription() throws JSONException {
		if (subType == EMPTY || subType == NOT_EMPTY) {
			return KINDS[subType];
		}
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			String part = type == TYPE_DATE ? (value.isNull(i) ? "" : day(value.getLong(i))) : value.optString(i);
			text.append(i == 0 ? "" : isRange() ? " - " : ", ").append(part);
		}
		return text.length() == 0 ? "全部" : KINDS[subType] + " " + text;
	}

	JSONObject toJSON() throws JSONException {
		return new JSONObject().put("name", name).put("type", type).put("subtype", subType).put("fields", fields).put("value", value);
	}

	/**
	 * Sends the control to the server when it changed since the server last took it; true when the
	 * server took a change, so the widgets must load again. Runs on the caller's thread.
	 */
	public boolean submit() {
		try {
			String state = toJSON().toString();
			if (state.equals(submitted)) {
				return false;
			}
			Map<String, String> data = new HashMap<String, String>();
			data.put("config", state);
			data.put("sessionID", FineBIHelper.currentBISessinID());
			if (post("mobile_control_setting", data) == null) {
				return false;
			}
			submitted = state;
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Asks the server to drop the control; true when it did. Runs on the caller's thread. */
	public boolean deleteControl() {
		Map<String, String> data = new HashMap<String, String>();
		data.put("name", name);
		data.put("sessionID", FineBIHelper.currentBISessinID());
		return post("mobile_control_delete", data) != null;
	}

	private static String post(String cmd, Map<String, String> data) {
		return FineBIUtils.postWithUrl(FineBIHelper.appendUrlToCurrentServerUrl("?op=fr_bi&cmd=" + cmd), data, FineBIServerConfig.TIME_OT_DALEY);
	}

	/** The widgets' cached data is keyed by the controls' hashes: a control's follows its name and value. */
	@Override
	public int hashCode() {
		return (name + value).hashCode();
	}
}
