// Part of the campus backend stand-in: station pickups of new students, repair reports and their handling.
package com.fendenex.bitc.server;

import static com.fendenex.bitc.server.CampusServer.error;
import static com.fendenex.bitc.server.CampusServer.ok;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jobs 40-42 (seed keys "pickups" and "repairs"): the league staff's pickup list, detail and
 * arrival status, of the pickups booked in the new students' records ("nsStudents"); the reports
 * users file and the repair staff handle, kept in one list.
 */
final class RepairTransactions implements Transactions {

	private static final DateTimeFormatter MINUTE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONObject pickups = seed.getJSONObject("pickups");
		JSONObject repairs = seed.getJSONObject("repairs");
		switch (tx) {
		case "A015014":
			return ok(pickups.getJSONArray("statuses"));
		case "A015015":
			return ok(campuses(seed));
		case "A022028":
			return staff(pickups, userId) ? pickupList(seed, params) : refused(userId);
		case "A022029":
			return staff(pickups, userId) ? setArrival(seed, params) : refused(userId);
		case "A022030":
			return staff(pickups, userId) ? pickup(seed, params.optString("ksh")) : refused(userId);
		case "A025001":
			return ok(repairs.getJSONArray("types"));
		case "A025002":
			if (!params.has("typeId")) {
				return error(400, "i", "缺少typeId");
			}
			return ok(CampusServer.array(repairs.getJSONObject("subTypes"), params.getString("typeId")));
		case "A025009":
			return ok(repairs.getJSONArray("methods"));
		case "A025010":
			return ok(repairs.getJSONArray("statuses"));
		case "A025003":
			return userId != null ? myReports(repairs, params, userId) : refused(null);
		case "A025004":
			return userId != null ? report(repairs, params, userId) : refused(null);
		case "A025005":
			return userId != null ? newReport(repairs, params, userId) : refused(null);
		case "A025006":
			return staff(repairs, userId) ? tasks(seed, params) : refused(userId);
		case "A025007":
			return staff(repairs, userId) ? baseInfo(seed, params) : refused(userId);
		case "A025008":
			return staff(repairs, userId) ? faultInfo(repairs, params) : refused(userId);
		case "A025011":
			return staff(repairs, userId) ? saveHandling(repairs, params) : refused(userId);
		default:
			return null;
		}
	}

	// ---- pickups

	/** The campuses of the new students' classes. */
	private static JSONArray campuses(JSONObject seed) throws JSONException {
		JSONArray campuses = seed.getJSONArray("nsCampuses");
		JSONArray result = new JSONArray();
		for (int i = 0; i < campuses.length(); i++) {
			JSONObject item = new JSONObject();
			item.put("text", campuses.getJSONObject(i).getString("mc"));
			item.put("value", campuses.getJSONObject(i).getString("xqdm"));
			result.put(item);
		}
		return result;
	}

	/** Filters are the display texts the search screen returns; dates compare the day of dzsj. */
	private static JSONObject pickupList(JSONObject seed, JSONObject params) throws JSONException {
		String name = params.optString("xm");
		String station = params.optString("dzmc");
		String status = params.optString("dzzt");
		String campus = params.optString("xqmc");
		String begin = params.optString("beginTime");
		String end = params.optString("endTime");
		JSONArray students = seed.getJSONArray("nsStudents");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < students.length(); i++) {
			JSONObject student = students.getJSONObject(i);
			if (!student.has("pickup")) {
				continue;
			}
			JSONObject row = pickupRow(seed, student);
			String day = row.getString("dzsj").substring(0, 10);
			if (student.getString("xm").contains(name) && matches(station, row.getString("dzmc"))
					&& matches(status, row.getString("dzzt")) && matches(campus, row.getString("xqmc"))
					&& (begin.isEmpty() || day.compareTo(begin) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
				found.add(row);
			}
		}
		return ok(page(found, params));
	}

	private static JSONObject pickupRow(JSONObject seed, JSONObject student) throws JSONException {
		JSONObject pickup = student.getJSONObject("pickup");
		JSONObject row = new JSONObject();
		for (String key : new String[] {"ksh", "xm", "lxdh", "zplj"}) {
			row.put(key, student.getString(key));
		}
		for (String key : new String[] {"dzsj", "dzcj", "ptrydh"}) {
			row.put(key, pickup.getString(key));
		}
		row.put("dzmc", text(seed.getJSONArray("pickupStations"), pickup.getString("dzmcdm")));
		row.put("dzzt", text(seed.getJSONObject("pickups").getJSONArray("statuses"), pickup.getString("dzztbm")));
		row.put("xqmc", NewStudentTransactions.placement(seed, student).getString("xqmc"));
		return row;
	}

	/** The new student with this ksh who booked a pickup, or null. */
	private static JSONObject booked(JSONObject seed, String ksh) throws JSONException {
		JSONObject student = NewStudentTransactions.student(seed, "ksh", ksh);
		return student != null && student.has("pickup") ? student : null;
	}

	private static JSONObject pickup(JSONObject seed, String ksh) throws JSONException {
		JSONObject student = booked(seed, ksh);
		if (student == null) {
			return error(404, "i", "没有这名考生");
		}
		JSONObject result = pickupRow(seed, student);
		// a booking may leave the number of companions empty
		result.put("ptrs", student.getJSONObject("pickup").optInt("ptrs"));
		// the screen shows xb as the department
		result.put("xb", NewStudentTransactions.placement(seed, student).getString("yxmc"));
		return ok(result);
	}

	private static JSONObject setArrival(JSONObject seed, JSONObject params) throws JSONException {
		JSONObject student = booked(seed, params.optString("ksh"));
		String code = params.optString("dzztbm");
		if (student == null) {
			return flag(0, "没有这名考生");
		}
		if (text(seed.getJSONObject("pickups").getJSONArray("statuses"), code).isEmpty()) {
			return flag(0, "没有这个到站状态");
		}
		student.getJSONObject("pickup").put("dzztbm", code);
		return flag(1, null);
	}

	// ---- repairs

	/** The user's own reports, newest first, paged by a 1-based start. */
	private static JSONObject myReports(JSONObject repairs, JSONObject params, String userId) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject report : newestFirst(repairs)) {
			if (report.getString("userId").equals(userId)) {
				JSONObject row = new JSONObject();
				row.put("id", report.getInt("id"));
				row.put("tjsj", report.getString("tjsj"));
				row.put("statId", report.getInt("statId"));
				row.put("wszt", statusName(repairs, report));
				row.put("yjmc", typeName(repairs, report.getString("deId"), true));
				row.put("ejmc", typeName(repairs, report.getString("deId"), false));
				rows.add(row);
			}
		}
		return ok(page(rows, params));
	}

	/** A report as its reporter or the repair staff see it, with its handling so far. */
	private static JSONObject report(JSONObject repairs, JSONObject params, String userId) throws JSONException {
		JSONObject report = find(repairs.getJSONArray("reports"), "id", params.optString("id"));
		if (report == null || (!report.getString("userId").equals(userId) && !staff(repairs, userId))) {
			return error(404, "i", "没有这条报修");
		}
		JSONObject result = new JSONObject();
		result.put("yjmc", typeName(repairs, report.getString("deId"), true));
		result.put("ejmc", typeName(repairs, report.getString("deId"), false));
		result.put("wtms", report.getString("wtms"));
		result.put("zdjg", report.getString("zdjg"));
		result.put("clff", text(repairs.getJSONArray("methods"), report.getString("ffId")));
		result.put("statId", report.getInt("statId"));
		result.put("ffId", report.getString("ffId"));
		return ok(result);
	}

	/** flag is the new report's id; it starts as 未维修 (1). */
	private static JSONObject newReport(JSONObject repairs, JSONObject params, String userId) throws JSONException {
		String deId = params.optString("deId");
		if (typeName(repairs, deId, false).isEmpty()) {
			return flag(0, "请选择报修类型");
		}
		if (params.optString("wtms").trim().isEmpty()) {
			return flag(0, "请输入现象描述");
		}
		JSONArray reports = repairs.getJSONArray("reports");
		int id = 0;
		for (int i = 0; i < reports.length(); i++) {
			id = Math.max(id, reports.getJSONObject(i).getInt("id"));
		}
		String now = LocalDateTime.now().format(MINUTE);
		JSONObject report = new JSONObject();
		report.put("id", ++id);
		report.put("userId", userId);
		report.put("deId", deId);
		report.put("wtms", params.getString("wtms"));
		for (String path : new String[] {"path1", "path2", "path3"}) {
			report.put(path, params.optString(path));
		}
		report.put("tjsj", now);
		report.put("statId", 1);
		report.put("bgsj", now);
		report.put("zdjg", "");
		report.put("ffId", "");
		reports.put(report);
		return flag(id, null);
	}

	/** All reports, newest first, of one status when statId is sent. */
	private static JSONObject tasks(JSONObject seed, JSONObject params) throws JSONException {
		JSONObject repairs = seed.getJSONObject("repairs");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject report : newestFirst(repairs)) {
			if (!params.has("statId") || params.getInt("statId") == report.getInt("statId")) {
				JSONObject row = new JSONObject();
				row.put("id", report.getInt("id"));
				row.put("xm", CampusServer.user(seed, report.getString("userId")).getString("userName"));
				row.put("tjsj", report.getString("tjsj"));
				row.put("ztmc", statusName(repairs, report));
				rows.add(row);
			}
		}
		return ok(page(rows, params));
	}

	/**
	 * The report's state and its reporter's contacts, from the reporter's user record; a new student's
	 * phone from the student's nsStudents record, where the profile save keeps it.
	 */
	private static JSONObject baseInfo(JSONObject seed, JSONObject params) throws JSONException {
		JSONObject repairs = seed.getJSONObject("repairs");
		JSONObject report = find(repairs.getJSONArray("reports"), "id", params.optString("id"));
		if (report == null) {
			return error(404, "i", "没有这条报修");
		}
		JSONObject reporter = CampusServer.user(seed, report.getString("userId"));
		JSONObject student = NewStudentTransactions.student(seed, "xh", report.getString("userId"));
		JSONObject result = new JSONObject();
		result.put("xm", reporter.getString("userName"));
		for (String key : new String[] {"lxdh", "bgsdh", "xqmc", "bmmc"}) {
			result.put(key, (key.equals("lxdh") && student != null ? student : reporter).optString(key));
		}
		result.put("tjsj", report.getString("tjsj"));
		result.put("ztmc", statusName(repairs, report));
		result.put("bgsj", report.getString("bgsj"));
		return ok(result);
	}

	private static JSONObject faultInfo(JSONObject repairs, JSONObject params) throws JSONException {
		JSONObject report = find(repairs.getJSONArray("reports"), "id", params.optString("id"));
		if (report == null) {
			return error(404, "i", "没有这条报修");
		}
		JSONObject result = new JSONObject();
		result.put("yjmc", typeName(repairs, report.getString("deId"), true));
		result.put("ejmc", typeName(repairs, report.getString("deId"), false));
		for (String key : new String[] {"wtms", "path1", "path2", "path3"}) {
			result.put(key, report.getString(key));
		}
		return ok(result);
	}

	/** Keeps the diagnosis (cljg, read back as zdjg), the method and the status; a new status is dated. */
	private static JSONObject saveHandling(JSONObject repairs, JSONObject params) throws JSONException {
		JSONObject report = find(repairs.getJSONArray("reports"), "id", params.optString("id"));
		String status = params.optString("statId");
		String method = params.optString("ffId");
		if (report == null) {
			return flag(0, "没有这条报修");
		}
		if (text(repairs.getJSONArray("statuses"), status).isEmpty() || text(repairs.getJSONArray("methods"), method).isEmpty()) {
			return flag(0, "请选择处理方法和维修状态");
		}
		if (report.getInt("statId") != Integer.parseInt(status)) {
			report.put("statId", Integer.parseInt(status));
			report.put("bgsj", LocalDateTime.now().format(MINUTE));
		}
		report.put("zdjg", params.optString("cljg"));
		report.put("ffId", method);
		return flag(1, null);
	}

	private static List<JSONObject> newestFirst(JSONObject repairs) throws JSONException {
		JSONArray reports = repairs.getJSONArray("reports");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = reports.length() - 1; i >= 0; i--) {
			list.add(reports.getJSONObject(i));
		}
		return list;
	}

	private static String statusName(JSONObject repairs, JSONObject report) throws JSONException {
		return text(repairs.getJSONArray("statuses"), report.getString("statId"));
	}

	/** The first-level (yjmc) or second-level (ejmc) type name of a second-level type, or "". */
	private static String typeName(JSONObject repairs, String deId, boolean first) throws JSONException {
		JSONObject subTypes = repairs.getJSONObject("subTypes");
		for (Iterator<String> it = subTypes.keys(); it.hasNext();) {
			String typeId = it.next();
			String name = text(subTypes.getJSONArray(typeId), deId);
			if (!name.isEmpty()) {
				return first ? text(repairs.getJSONArray("types"), typeId) : name;
			}
		}
		return "";
	}

	// ---- helpers

	private static boolean staff(JSONObject group, String userId) throws JSONException {
		JSONArray staff = group.getJSONArray("staff");
		for (int i = 0; i < staff.length(); i++) {
			if (staff.getString(i).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject refused(String userId) throws JSONException {
		return userId == null ? error(401, "i", "请先登录") : error(403, "i", "没有权限");
	}

	/** An empty filter or "全部" matches everything. */
	private static boolean matches(String filter, String value) {
		return filter.isEmpty() || "全部".equals(filter) || filter.equals(value);
	}

	/** The text of a value in a [{text, value}] list, or "". */
	private static String text(JSONArray items, String value) throws JSONException {
		JSONObject item = find(items, "value", value);
		return item == null ? "" : item.getString("text");
	}

	/** The first element whose key reads as value (numbers compare as text), or null. */
	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The rows from the 1-based start, at most size of them. */
	private static JSONArray page(List<JSONObject> rows, JSONObject params) {
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 20);
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < rows.size() && i < start - 1 + size; i++) {
			page.put(rows.get(i));
		}
		return page;
	}

	private static JSONObject flag(int flag, String errMsg) throws JSONException {
		JSONObject result = new JSONObject();
		result.put("flag", flag);
		if (errMsg != null) {
			result.put("errMsg", errMsg);
		}
		return ok(result);
	}
}
