// Part of the campus backend stand-in: new-student figures for head teachers, department heads and college leaders.
package com.fendenex.bitc.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The 迎新 statistics (app-jobs.md §3.2 "New student – staff statistics"), counted from the seed's
 * nsStudents, one record per new student that the student's own screens read and write too
 * (NewStudentTransactions): each has a class (nsClasses: major, campus, head teacher), a major
 * (nsMajors: department), whether it arrived, and if not its contact state (wdxztbm 1-5) and postponed date. A head teacher
 * sees the classes he heads, a department head his departments, a leader (collegeLeaders) the college.
 */
final class GreetingTransactions implements Transactions {

	/** what the app sends for a postponed arrival: no zero padding */
	private static final DateTimeFormatter SENT = DateTimeFormatter.ofPattern("y-M-d H:m");
	private static final DateTimeFormatter KEPT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	/** the contact states (wdxztbm) counted under these result keys, in code order 1-5 */
	private static final String[] STATE_KEYS = {"wgt", "gtqrbl", "gtlxtz", "gtyqbd", "gtlxbs"};

	private static final List<String> HEAD_TEACHER = Arrays.asList("A015007", "A022006", "A022007", "A022008", "A022010",
			"A015008", "A022011", "A022012", "A022026", "A022027");
	private static final List<String> DEPARTMENT_HEAD = Arrays.asList("A015009", "A022013", "A022014", "A022015", "A022016");
	private static final List<String> LEADER = Arrays.asList("A021003", "A022017", "A022021", "A022025");
	/** the ways of paying (a new student's jffs), counted under these result keys of A022025 */
	private static final String[] PAYMENT_KEYS = {"wsjf", "zxdk", "xcjf", "lstd"};

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		if (!HEAD_TEACHER.contains(tx) && !DEPARTMENT_HEAD.contains(tx) && !LEADER.contains(tx)) {
			return null;
		}
		if (userId == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		return HEAD_TEACHER.contains(tx) ? headTeacher(tx, params, userId, seed)
				: DEPARTMENT_HEAD.contains(tx) ? departmentHead(tx, params, userId, seed) : leader(tx, userId, seed);
	}

	// ---- head teacher

	private static JSONObject headTeacher(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray classes = seed.getJSONArray("nsClasses");
		if ("A015007".equals(tx)) {
			JSONArray result = new JSONArray();
			for (int i = 0; i < classes.length(); i++) {
				JSONObject c = classes.getJSONObject(i);
				if (userId.equals(c.getString("headTeacher"))) {
					result.put(item(c.getString("bjmc"), c.getString("bjdm")));
				}
			}
			return CampusServer.ok(result);
		}
		if ("A015008".equals(tx)) {
			return CampusServer.ok(seed.getJSONArray("nsContactStates"));
		}
		if (tx.equals("A022006") || tx.equals("A022007") || tx.equals("A022008") || tx.equals("A022010")) {
			JSONObject c = find(classes, "bjdm", params.optString("bjdm"));
			if (c == null || !userId.equals(c.getString("headTeacher"))) {
				return CampusServer.error(403, "i", "不是该班班主任");
			}
			JSONArray students = students(seed, "bjdm", c.getString("bjdm"));
			if (tx.equals("A022006")) {
				JSONObject result = counts(students);
				result.put("bjmc", c.getString("bjmc"));
				return CampusServer.ok(result);
			}
			String state = params.optString("wdxztbm");
			if (tx.equals("A022010") && find(seed.getJSONArray("nsContactStates"), "value", state) == null) {
				return CampusServer.error(400, "i", "未到校状态不正确");
			}
			JSONArray result = new JSONArray();
			for (int i = 0; i < students.length(); i++) {
				JSONObject s = students.getJSONObject(i);
				boolean listed = tx.equals("A022007") || (tx.equals("A022008") ? s.getBoolean("arrived")
						: !s.getBoolean("arrived") && state.equals(s.getString("wdxztbm")));
				if (listed) {
					JSONObject row = pick(s, "ksh", "xm", "zplj", "lxdh");
					if (tx.equals("A022010")) {
						row.put("yqbdsj", s.getString("yqbdsj"));
					}
					result.put(row);
				}
			}
			return CampusServer.ok(result);
		}
		// the rest name one student of the user's classes
		JSONObject s = find(seed.getJSONArray("nsStudents"), "ksh", params.optString("ksh"));
		if (s == null) {
			return CampusServer.error(404, "i", "没有该考生");
		}
		if (!userId.equals(find(classes, "bjdm", s.getString("bjdm")).getString("headTeacher"))) {
			return CampusServer.error(403, "i", "不是该生班主任");
		}
		switch (tx) {
		case "A022011":
			return setContactState(params, s, seed);
		case "A022012":
			JSONObject detail = pick(s, "xm", "xb", "lxdh", "jfzt", "yqbdsj", "zplj");
			detail.put("yxlc", NewStudentTransactions.steps(seed, s));
			return CampusServer.ok(detail);
		case "A022026":
			return CampusServer.ok(NewStudentTransactions.profile(s));
		default:
			// the student's pickup booking
			JSONObject arrival = NewStudentTransactions.booking(s);
			return arrival == null ? CampusServer.error(404, "i", "该生没有到站信息") : CampusServer.ok(arrival);
		}
	}

	/** Keeps a not-arrived student's contact state; 3 (on the way) and 4 (postponed) need the date. */
	private static JSONObject setContactState(JSONObject params, JSONObject student, JSONObject seed) throws JSONException {
		String state = params.optString("wdxztbm");
		if (find(seed.getJSONArray("nsContactStates"), "value", state) == null) {
			return CampusServer.error(400, "i", "沟通状态不正确");
		}
		if (student.getBoolean("arrived")) {
			return CampusServer.error(400, "i", "该生已报到");
		}
		String date = "";
		if (state.equals("3") || state.equals("4")) {
			try {
				date = LocalDateTime.parse(params.optString("yqbdsj").trim(), SENT).format(KEPT);
			} catch (DateTimeParseException e) {
				return CampusServer.error(400, "i", "请填写延期报到时间");
			}
		}
		student.put("wdxztbm", state);
		student.put("yqbdsj", date);
		return CampusServer.ok(null);
	}

	// ---- department head

	private static JSONObject departmentHead(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray departments = seed.getJSONArray("nsDepartments");
		if ("A015009".equals(tx)) {
			JSONArray result = new JSONArray();
			for (int i = 0; i < departments.length(); i++) {
				JSONObject d = departments.getJSONObject(i);
				if (userId.equals(d.getString("head"))) {
					result.put(item(d.getString("yxmc"), d.getString("yxdm")));
				}
			}
			return CampusServer.ok(result);
		}
		JSONObject d = find(departments, "yxdm", params.optString("yxdm"));
		if (d == null || !userId.equals(d.getString("head"))) {
			return CampusServer.error(403, "i", "不是该系系主任");
		}
		JSONArray steps = seed.getJSONArray("nsSteps");
		String state = params.optString("wdxztbm");
		String step = params.optString("hjmc");
		if (tx.equals("A022015") && find(seed.getJSONArray("nsContactStates"), "value", state) == null) {
			return CampusServer.error(400, "i", "未到校状态不正确");
		}
		if (tx.equals("A022016") && !contains(steps, step)) {
			return CampusServer.error(400, "i", "没有该报到环节");
		}
		if (tx.equals("A022013")) {
			JSONArray students = students(seed, "yxdm", d.getString("yxdm"));
			JSONObject result = counts(students);
			JSONArray yibdhj = new JSONArray();
			for (int i = 0; i < steps.length(); i++) {
				JSONObject row = new JSONObject();
				row.put("hjmc", steps.getString(i));
				row.put("yingBl", students.length());
				row.put("ybl", doneCount(students, steps.getString(i)));
				yibdhj.put(row);
			}
			result.put("yibdhj", yibdhj);
			return CampusServer.ok(result);
		}
		// by major of the department
		JSONArray majors = seed.getJSONArray("nsMajors");
		JSONArray result = new JSONArray();
		for (int i = 0; i < majors.length(); i++) {
			JSONObject m = majors.getJSONObject(i);
			if (!m.getString("yxdm").equals(d.getString("yxdm"))) {
				continue;
			}
			JSONArray students = students(seed, "zydm", m.getString("zydm"));
			JSONObject row = new JSONObject();
			row.put("zymc", m.getString("zymc"));
			if (tx.equals("A022014")) {
				JSONObject counts = counts(students);
				row.put("zydm", m.getString("zydm"));
				row.put("zrs", counts.getInt("zrs"));
				row.put("ybd", counts.getInt("ybd"));
				row.put("wbd", counts.getInt("wbd"));
			} else if (tx.equals("A022015")) {
				row.put("rs", counts(students).getInt(STATE_KEYS[Integer.parseInt(state) - 1]));
			} else {
				row.put("ybl", doneCount(students, step));
			}
			result.put(row);
		}
		return CampusServer.ok(result);
	}

	// ---- college leader

	private static JSONObject leader(String tx, String userId, JSONObject seed) throws JSONException {
		if (!contains(seed.getJSONArray("collegeLeaders"), userId)) {
			return CampusServer.error(403, "i", "没有院领导权限");
		}
		if (tx.equals("A021003")) {
			JSONObject result = new JSONObject();
			result.put("items", seed.getJSONArray("collegeReports"));
			return CampusServer.ok(result);
		}
		if (tx.equals("A022021")) {
			return byLength(seed);
		}
		if (tx.equals("A022025")) {
			return payments(seed);
		}
		// students due, not arrived and arrived, by campus
		JSONArray campuses = seed.getJSONArray("nsCampuses");
		JSONArray due = new JSONArray();
		JSONArray notArrived = new JSONArray();
		JSONArray arrived = new JSONArray();
		for (int i = 0; i < campuses.length(); i++) {
			JSONObject campus = campuses.getJSONObject(i);
			JSONObject counts = counts(students(seed, "xqdm", campus.getString("xqdm")));
			due.put(campusRow(campus, counts.getInt("zrs")));
			notArrived.put(campusRow(campus, counts.getInt("wbd")));
			arrived.put(campusRow(campus, counts.getInt("ybd")));
		}
		JSONObject all = counts(seed.getJSONArray("nsStudents"));
		JSONObject result = new JSONObject();
		result.put("zs", all.getInt("zrs"));
		result.put("wbdzs", all.getInt("wbd"));
		result.put("yibdzs", all.getInt("ybd"));
		result.put("yingbdList", due);
		result.put("wbdList", notArrived);
		result.put("yibdList", arrived);
		return CampusServer.ok(result);
	}

	/** As A022017, by the length of study (xz) of the students' majors, in the order nsMajors first names each. */
	private static JSONObject byLength(JSONObject seed) throws JSONException {
		JSONArray majors = seed.getJSONArray("nsMajors");
		List<String> lengths = new ArrayList<String>();
		for (int i = 0; i < majors.length(); i++) {
			if (!lengths.contains(majors.getJSONObject(i).getString("xz"))) {
				lengths.add(majors.getJSONObject(i).getString("xz"));
			}
		}
		JSONObject result = new JSONObject();
		String[] listKeys = {"yingbdList", "wbdList", "yibdList"};
		String[] countKeys = {"zrs", "wbd", "ybd"};
		for (String key : listKeys) {
			result.put(key, new JSONArray());
		}
		for (String length : lengths) {
			JSONArray students = new JSONArray();
			for (int i = 0; i < majors.length(); i++) {
				JSONObject m = majors.getJSONObject(i);
				JSONArray ofMajor = m.getString("xz").equals(length) ? students(seed, "zydm", m.getString("zydm")) : new JSONArray();
				for (int j = 0; j < ofMajor.length(); j++) {
					students.put(ofMajor.getJSONObject(j));
				}
			}
			JSONObject counts = counts(students);
			for (int k = 0; k < listKeys.length; k++) {
				JSONObject row = new JSONObject();
				row.put("mc", length);
				row.put("rs", counts.getInt(countKeys[k]));
				result.getJSONArray(listKeys[k]).put(row);
			}
		}
		JSONObject all = counts(seed.getJSONArray("nsStudents"));
		result.put("zs", all.getInt("zrs"));
		result.put("wbdzs", all.getInt("wbd"));
		result.put("yibdzs", all.getInt("ybd"));
		return CampusServer.ok(result);
	}

	/** The students not paid and paid (jfzt), and how many of those paid took each way of paying (PAYMENT_KEYS). */
	private static JSONObject payments(JSONObject seed) throws JSONException {
		JSONArray students = seed.getJSONArray("nsStudents");
		JSONObject result = new JSONObject();
		for (String key : PAYMENT_KEYS) {
			result.put(key, 0);
		}
		int paid = 0;
		for (int i = 0; i < students.length(); i++) {
			JSONObject s = students.getJSONObject(i);
			boolean hasPaid = "已缴费".equals(s.getString("jfzt"));
			paid += hasPaid ? 1 : 0;
			String way = s.optString("jffs");
			if (hasPaid && result.has(way)) {
				result.put(way, result.getInt(way) + 1);
			}
		}
		result.put("wjf", students.length() - paid);
		result.put("yjf", paid);
		return CampusServer.ok(result);
	}

	private static JSONObject campusRow(JSONObject campus, int count) throws JSONException {
		JSONObject row = new JSONObject();
		row.put("xqdm", campus.getString("xqdm"));
		row.put("mc", campus.getString("mc"));
		row.put("rs", count);
		return row;
	}

	// ---- counting

	/** zrs, ybd, wbd and the not-arrived count of each contact state (STATE_KEYS). */
	private static JSONObject counts(JSONArray students) throws JSONException {
		int[] states = new int[STATE_KEYS.length];
		int arrived = 0;
		for (int i = 0; i < students.length(); i++) {
			JSONObject s = students.getJSONObject(i);
			if (s.getBoolean("arrived")) {
				arrived++;
			} else {
				states[Integer.parseInt(s.getString("wdxztbm")) - 1]++;
			}
		}
		JSONObject result = new JSONObject();
		result.put("zrs", students.length());
		result.put("ybd", arrived);
		result.put("wbd", students.length() - arrived);
		for (int i = 0; i < STATE_KEYS.length; i++) {
			result.put(STATE_KEYS[i], states[i]);
		}
		return result;
	}

	/** The students whose class, major, department (yxdm) or campus (xqdm) is the given one. */
	private static JSONArray students(JSONObject seed, String key, String value) throws JSONException {
		JSONArray all = seed.getJSONArray("nsStudents");
		JSONArray result = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject s = all.getJSONObject(i);
			JSONObject c = find(seed.getJSONArray("nsClasses"), "bjdm", s.getString("bjdm"));
			JSONObject m = find(seed.getJSONArray("nsMajors"), "zydm", c.getString("zydm"));
			String of = key.equals("bjdm") ? c.getString("bjdm") : key.equals("xqdm") ? c.getString("xqdm")
					: key.equals("zydm") ? m.getString("zydm") : m.getString("yxdm");
			if (of.equals(value)) {
				result.put(s);
			}
		}
		return result;
	}

	private static int doneCount(JSONArray students, String step) throws JSONException {
		int count = 0;
		for (int i = 0; i < students.length(); i++) {
			count += done(students.getJSONObject(i), step) ? 1 : 0;
		}
		return count;
	}

	private static boolean done(JSONObject student, String step) throws JSONException {
		return contains(student.getJSONArray("done"), step);
	}

	// ---- helpers

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean contains(JSONArray list, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
		JSONObject result = new JSONObject();
		for (String key : keys) {
			result.put(key, from.getString(key));
		}
		return result;
	}

	private static JSONObject item(String text, String value) throws JSONException {
		JSONObject item = new JSONObject();
		item.put("text", text);
		item.put("value", value);
		return item;
	}
}
