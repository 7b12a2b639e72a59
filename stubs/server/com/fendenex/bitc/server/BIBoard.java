// Stand-in for the report server's BI part (fr.md §2 R24–R29): BI login, the dashboards' list, a dashboard's configuration and each widget's data computed from the seed's "bi" tables under the filters sent.
package com.fendenex.bitc.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seed's "bi": {"tables": {name: [row…]}, "dashboards": [{"id","text","controls","widgets"}]}.
 * A widget's definition is what the client parses (view, dimensions, targets, bindings); its data
 * groups the rows of its table by its x dimensions and sums (or counts) each target's field, after
 * the dashboard's filters (kept per BI session, as the client submits them), the values it was
 * linked with (drill_target) and its own drill-down (self_drill). A dimension's or filter's field
 * is its statistics_element's field_name.
 *
 * A login (username/password) sets a JSESSIONID cookie; the other calls need it.
 */
final class BIBoard {
	private final JSONObject bi;
	private final JSONArray users;
	/** JSESSIONID -> user */
	private final Map<String, String> logins = new HashMap<String, String>();
	/** BI session id -> (filter name -> filter) */
	private final Map<String, Map<String, JSONObject>> filters = new HashMap<String, Map<String, JSONObject>>();
	private int count;

	BIBoard(JSONObject bi, JSONArray users) {
		this.bi = bi == null ? new JSONObject() : bi;
		this.users = users;
	}

	/** Whether the call is a BI one: the BI login (username, not fsusername) or an fr_bi/fbi/BI list call. */
	static boolean isBI(String op, String cmd, Map<String, String> fields) {
		return op.equals("fr_bi") || op.equals("fr_bi_dezi") || op.equals("fbi") || (op + "/" + cmd).equals("fs_main/module_getfavorite")
				|| (op + "/" + cmd).equals("fs_load/login") && fields.containsKey("username");
	}

	MiniHttpServer.Response handle(String op, String cmd, Map<String, String> fields, String cookie) throws JSONException {
		if (op.equals("fs_load")) {
			return login(fields.get("username"), fields.get("password"));
		}
		String jsession = cookieValue(cookie, "JSESSIONID");
		if (op.equals("fbi")) {
			logins.remove(jsession);
			return json(new JSONObject());
		}
		if (jsession == null || !logins.containsKey(jsession)) {
			return json(new JSONObject().put("exception", "NotLogin").put("message", "未登录"));
		}
		switch (op + "/" + cmd) {
		case "fr_bi_dezi/my_bi_saved":
			return json(saved());
		case "fr_bi_dezi/my_bi_shared":
		case "fs_main/module_getfavorite":
			return json(new JSONArray());
		case "fr_bi/bi_init":
			return json(dashboard(fields.get("id")));
		case "fr_bi/mobile_control_setting":
			JSONObject control = new JSONObject(fields.get("config"));
			session(fields).put(control.getString("name"), control);
			return json(new JSONObject().put("success", true));
		case "fr_bi/mobile_control_delete":
			return json(new JSONObject().put("success", session(fields).remove(fields.get("name")) != null));
		case "fr_bi/mobile_widget_setting":
			return json(widget(new JSONObject(fields.get("config")), session(fields).values()));
		default:
			return json(new JSONObject().put("exception", "UnknownCommand").put("message", "未知的请求: op=" + op + " cmd=" + cmd));
		}
	}

	private MiniHttpServer.Response login(String name, String password) throws JSONException {
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("name").equals(name) && user.getString("password").equals(password)) {
				String id = "BI" + (++count);
				logins.put(id, name);
				MiniHttpServer.Response response = json(new JSONObject().put("username", name));
				response.headers.put("Set-Cookie", "JSESSIONID=" + id + "; Path=/");
				return response;
			}
		}
		return json(new JSONObject().put("fail", true));
	}

	private static String cookieValue(String cookie, String name) {
		for (String part : cookie == null ? new String[0] : cookie.split(";")) {
			String[] pair = part.trim().split("=", 2);
			if (pair.length == 2 && pair[0].equals(name)) {
				return pair[1];
			}
		}
		return null;
	}

	private Map<String, JSONObject> session(Map<String, String> fields) {
		Map<String, JSONObject> session = filters.get(fields.get("sessionID"));
		if (session == null) {
			throw new IllegalArgumentException("BI会话不存在: " + fields.get("sessionID"));
		}
		return session;
	}

	/** R26: one entry per dashboard. */
	private JSONArray saved() throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray dashboards = bi.optJSONArray("dashboards");
		for (int i = 0; dashboards != null && i < dashboards.length(); i++) {
			JSONObject board = dashboards.getJSONObject(i);
			list.put(new JSONObject().put("buildurl", "?op=fr_bi&cmd=bi_init&id=" + board.getInt("id")).put("available", true)
					.put("text", board.getString("text")).put("id", board.getInt("id")).put("lastModify", board.optLong("lastModify")));
		}
		return list;
	}

	/** R28: a new BI session and the dashboard's controls and widgets, each field with the values its table holds. */
	private JSONObject dashboard(String id) throws JSONException {
		JSONArray dashboards = bi.optJSONArray("dashboards");
		for (int i = 0; dashboards != null && i < dashboards.length(); i++) {
			JSONObject board = new JSONObject(dashboards.getJSONObject(i).toString());
			if (String.valueOf(board.getInt("id")).equals(id)) {
				String session = "S" + (++count);
				filters.put(session, new LinkedHashMap<String, JSONObject>());
				JSONArray controls = board.optJSONArray("controls");
				for (int c = 0; controls != null && c < controls.length(); c++) {
					addValues(controls.getJSONObject(c).getJSONArray("fields").getJSONObject(0));
				}
				JSONArray widgets = board.getJSONArray("widgets");
				for (int w = 0; w < widgets.length(); w++) {
					JSONArray dimensions = widgets.getJSONObject(w).optJSONArray("dimensions");
					for (int d = 0; dimensions != null && d < dimensions.length(); d++) {
						addValues(dimensions.getJSONObject(d).getJSONObject("statistics_element"));
					}
				}
				JSONObject config = new JSONObject().put("control", controls == null ? new JSONArray() : controls).put("widget", widgets);
				return new JSONObject().put("sessionID", session).put("popConfig", config);
			}
		}
		throw new IllegalArgumentException("BI报表不存在: " + id);
	}

	private void addValues(JSONObject element) throws JSONException {
		List<String> values = new ArrayList<String>();
		for (JSONObject row : rows(element.getString("table_name"))) {
			String value = row.optString(element.getString("field_name"));
			if (!values.contains(value)) {
				values.add(value);
			}
		}
		element.put("values", new JSONArray(values));
	}

	private List<JSONObject> rows(String table) throws JSONException {
		JSONArray all = bi.getJSONObject("tables").optJSONArray(table);
		if (all == null) {
			throw new IllegalArgumentException("数据表不存在: " + table);
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	// ---- R29: a widget's data

	/** {"html": {"c": [{"n": value, "s": [totals]} or {"n", "c": […]} per x dimension level], "s": [totals]}, "page": 1}. */
	private JSONObject widget(JSONObject config, Iterable<JSONObject> sessionFilters) throws JSONException {
		JSONObject view = config.getJSONObject("view");
		JSONArray xDimensions = view.getJSONArray("groups_of_dimensions").optJSONArray(0);
		JSONArray xTargets = view.getJSONArray("groups_of_targets").optJSONArray(0);
		Map<String, String> fieldOf = new HashMap<String, String>();
		String table = null;
		JSONArray dimensions = config.getJSONArray("dimensions");
		for (int i = 0; i < dimensions.length(); i++) {
			JSONObject element = dimensions.getJSONObject(i).getJSONObject("statistics_element");
			fieldOf.put(dimensions.getJSONObject(i).getString("name"), element.getString("field_name"));
			table = element.getString("table_name");
		}
		Map<String, JSONObject> targets = new HashMap<String, JSONObject>();
		JSONArray targetArray = config.getJSONArray("targets");
		for (int i = 0; i < targetArray.length(); i++) {
			targets.put(targetArray.getJSONObject(i).getString("name"), targetArray.getJSONObject(i));
			table = targetArray.getJSONObject(i).getJSONObject("statistics_element").getString("table_name");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : rows(table)) {
			if (kept(row, sessionFilters) && linked(row, config.optJSONArray("drill_target"), fieldOf) && drilled(row, config.optJSONObject("self_drill"), fieldOf)) {
				rows.add(row);
			}
		}
		List<String> xNames = new ArrayList<String>();
		for (int i = 0; xDimensions != null && i < xDimensions.length(); i++) {
			xNames.add(xDimensions.getString(i));
		}
		List<JSONObject> xTargetList = new ArrayList<JSONObject>();
		for (int i = 0; xTargets != null && i < xTargets.length(); i++) {
			xTargetList.add(targets.get(xTargets.getString(i)));
		}
		JSONObject html = group(rows, xNames, 0, fieldOf, xTargetList);
		return new JSONObject().put("html", html).put("page", 1);
	}

	private static JSONObject group(List<JSONObject> rows, List<String> dimensions, int level, Map<String, String> fieldOf, List<JSONObject> targets) throws JSONException {
		JSONObject node = new JSONObject().put("s", totals(rows, targets));
		if (level < dimensions.size()) {
			String field = fieldOf.getOrDefault(dimensions.get(level), dimensions.get(level));
			Map<String, List<JSONObject>> groups = new LinkedHashMap<String, List<JSONObject>>();
			for (JSONObject row : rows) {
				groups.computeIfAbsent(row.optString(field), k -> new ArrayList<JSONObject>()).add(row);
			}
			JSONArray children = new JSONArray();
			for (Map.Entry<String, List<JSONObject>> group : groups.entrySet()) {
				JSONObject child = group(group.getValue(), dimensions, level + 1, fieldOf, targets).put("n", group.getKey());
				children.put(child);
			}
			node.put("c", children);
		}
		return node;
	}

	/** A target sums its field, or counts the rows with "summary":"count". */
	private static JSONArray totals(List<JSONObject> rows, List<JSONObject> targets) throws JSONException {
		JSONArray totals = new JSONArray();
		for (JSONObject target : targets) {
			double total = 0;
			for (JSONObject row : rows) {
				total += "count".equals(target.optString("summary")) ? 1 : row.optDouble(target.getJSONObject("statistics_element").getString("field_name"), 0);
			}
			// whole totals as whole numbers, as the client shows them unformatted
			totals.put(total == Math.rint(total) ? (Object) (long) total : (Object) total);
		}
		return totals;
	}

	/**
	 * A filter {"type" (0 number, 1 text, 2 date), "subtype" (0 属于 … 7 结尾是), "fields", "value"} on
	 * its first field; one with no value keeps every row.
	 */
	static boolean kept(JSONObject row, Iterable<JSONObject> filters) throws JSONException {
		for (JSONObject filter : filters) {
			String field = filter.getJSONArray("fields").getJSONObject(0).getString("field_name");
			String cell = row.optString(field);
			JSONArray value = filter.optJSONArray("value");
			int subtype = filter.optInt("subtype");
			boolean empty = cell.isEmpty();
			boolean keep;
			if (subtype == 2 || subtype == 3) {
				keep = empty == (subtype == 2);
			} else if (value == null || value.length() == 0) {
				keep = true;
			} else if (subtype >= 4) {
				String text = value.optString(0);
				keep = subtype == 4 ? cell.contains(text) : subtype == 5 ? !cell.contains(text) : subtype == 6 ? cell.startsWith(text) : cell.endsWith(text);
			} else if (filter.optInt("type") == 1) {
				boolean in = false;
				for (int i = 0; i < value.length(); i++) {
					in |= value.optString(i).equals(cell);
				}
				keep = in == (subtype == 0);
			} else {
				double at = filter.optInt("type") == 2 ? java.sql.Date.valueOf(cell).getTime() : Double.parseDouble(cell);
				double start = value.isNull(0) || value.optString(0).isEmpty() ? Double.NEGATIVE_INFINITY : value.getDouble(0);
				double end = value.length() < 2 || value.isNull(1) || value.optString(1).isEmpty() ? Double.POSITIVE_INFINITY : value.getDouble(1);
				keep = (at >= start && at <= end) == (subtype == 0);
			}
			if (!keep) {
				return false;
			}
		}
		return true;
	}

	/** The values a parent widget linked this one with: [{"widget_value": [{dimension: value}…]}…]. */
	private static boolean linked(JSONObject row, JSONArray drill, Map<String, String> fieldOf) throws JSONException {
		for (int i = 0; drill != null && i < drill.length(); i++) {
			if (!matches(row, drill.getJSONObject(i).opt("widget_value"), fieldOf)) {
				return false;
			}
		}
		return true;
	}

	/** A drill-down's chain {root dimension: [{"widget_value"}…]}: each step's values. */
	private static boolean drilled(JSONObject row, JSONObject selfDrill, Map<String, String> fieldOf) throws JSONException {
		for (Iterator<String> it = selfDrill == null ? new ArrayList<String>().iterator() : selfDrill.keys(); it.hasNext();) {
			JSONArray chain = selfDrill.optJSONArray(it.next());
			if (!linked(row, chain, fieldOf)) {
				return false;
			}
		}
		return true;
	}

	/** widget_value: [{dimension: value}…], or {"value": [...]}; a dimension names its field. */
	private static boolean matches(JSONObject row, Object widgetValue, Map<String, String> fieldOf) throws JSONException {
		JSONArray values = widgetValue instanceof JSONArray ? (JSONArray) widgetValue
				: widgetValue instanceof JSONObject ? ((JSONObject) widgetValue).optJSONArray("value") : null;
		for (int i = 0; values != null && i < values.length(); i++) {
			JSONObject pair = values.optJSONObject(i);
			for (Iterator<String> it = pair == null ? new ArrayList<String>().iterator() : pair.keys(); it.hasNext();) {
				String dimension = it.next();
				if (!row.optString(fieldOf.getOrDefault(dimension, dimension)).equals(pair.optString(dimension))) {
					return false;
				}
			}
		}
		return true;
	}

	private static MiniHttpServer.Response json(Object body) {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		response.contentType = "application/json;charset=UTF-8";
		response.body = ReportServer.ascii(body.toString()).getBytes(StandardCharsets.US_ASCII);
		return response;
	}
}
