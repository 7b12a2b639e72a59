// Part of the campus backend stand-in: a teacher's class queries (departments, classes, grades, poor students, insurance, punishments) and the leaders' report list.
package com.fendenex.bitc.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a logged-in teacher only. A class's records in the seed carry yearsAgo (0 = this year)
 * instead of a year, so the app's last five years always find them; xq is the term (1 or 2).
 */
final class TeacherTransactions implements Transactions {

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		switch (tx) {
		case "A015001":
		case "A015002":
		case "A012002":
		case "A014001":
		case "A016001":
		case "A017002":
		case "A021001":
			break;
		default:
			return null;
		}
		JSONObject user = CampusServer.user(seed, userId);
		if (user == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		if (!"T".equals(user.getString("userType"))) {
			return CampusServer.error(403, "i", "仅教师可查询");
		}
		switch (tx) {
		case "A015001":
			return CampusServer.ok(seed.getJSONArray("departments"));
		case "A015002":
			if (missing(params, "bmdm")) {
				return CampusServer.error(400, "i", "请选择院系");
			}
			return CampusServer.ok(CampusServer.array(seed.getJSONObject("classes"), params.getString("bmdm")));
		case "A012002":
			return grades(params, seed);
		case "A014001":
			return query(params, seed, "poorStudents", false, "xh", "xm", "knslxmc", "bjdm");
		case "A016001":
			return query(params, seed, "insurance", false, "xm", "bxmc", "tbsj");
		case "A017002":
			return query(params, seed, "punishments", true, "xm", "cflxmc", "wjlxmc");
		default:
			return CampusServer.ok(seed.getJSONArray("reports"));
		}
	}

	/** One entry for the class, its term's grades in sdList. */
	private static JSONObject grades(JSONObject params, JSONObject seed) throws JSONException {
		JSONObject refused = refused(params, true);
		if (refused != null) {
			return refused;
		}
		String bjdm = params.getString("bjdm");
		String bjmc = className(seed, bjdm);
		JSONArray result = new JSONArray();
		if (bjmc != null) {
			JSONObject entry = new JSONObject();
			entry.put("bjdm", bjdm);
			entry.put("bjmc", bjmc);
			entry.put("sdList", page(records(params, seed, "classGrades", true), params, "xm", "bjmc", "kcmc", "kcfs"));
			result.put(entry);
		}
		return CampusServer.ok(result);
	}

	/** The class's records of the year (and term when byTerm), paged, with the given fields. */
	private static JSONObject query(JSONObject params, JSONObject seed, String key, boolean byTerm, String... fields)
			throws JSONException {
		JSONObject refused = refused(params, byTerm);
		if (refused != null) {
			return refused;
		}
		return CampusServer.ok(page(records(params, seed, key, byTerm), params, fields));
	}

	/** The app sends a year or term not yet picked as the text "null". */
	private static JSONObject refused(JSONObject params, boolean byTerm) throws JSONException {
		if (missing(params, "xn") || byTerm && missing(params, "xq")) {
			return CampusServer.error(400, "i", byTerm ? "请选择学年学期" : "请选择学年");
		}
		if (missing(params, "bjdm")) {
			return CampusServer.error(400, "i", "请选择班级");
		}
		return null;
	}

	private static boolean missing(JSONObject params, String key) {
		String value = params.optString(key);
		return value.isEmpty() || "null".equals(value);
	}

	/** Copies of the class's matching records, with bjdm and bjmc, and tbsj dated in their year. */
	private static List<JSONObject> records(JSONObject params, JSONObject seed, String key, boolean byTerm)
			throws JSONException {
		String bjdm = params.getString("bjdm");
		JSONArray all = CampusServer.array(seed.getJSONObject(key), bjdm);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < all.length(); i++) {
			JSONObject record = all.getJSONObject(i);
			String year = String.valueOf(LocalDate.now().getYear() - record.getInt("yearsAgo"));
			if (year.equals(params.getString("xn")) && (!byTerm || record.getString("xq").equals(params.getString("xq")))) {
				JSONObject row = new JSONObject(record.toString());
				row.put("bjdm", bjdm);
				row.put("bjmc", className(seed, bjdm));
				if (row.has("tbrq")) {
					row.put("tbsj", year + "-" + row.getString("tbrq"));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/** Rows start (1-based) to start+size-1, each with only the given fields. */
	private static JSONArray page(List<JSONObject> rows, JSONObject params, String... fields) throws JSONException {
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 10);
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < rows.size() && i < start - 1 + size; i++) {
			JSONObject item = new JSONObject();
			for (String field : fields) {
				item.put(field, rows.get(i).getString(field));
			}
			page.put(item);
		}
		return page;
	}

	/** The text of the class with this value, or null. */
	private static String className(JSONObject seed, String bjdm) throws JSONException {
		JSONObject classes = seed.getJSONObject("classes");
		JSONArray departments = classes.names();
		for (int d = 0; departments != null && d < departments.length(); d++) {
			JSONArray list = classes.getJSONArray(departments.getString(d));
			for (int i = 0; i < list.length(); i++) {
				if (list.getJSONObject(i).getString("value").equals(bjdm)) {
					return list.getJSONObject(i).getString("text");
				}
			}
		}
		return null;
	}
}
