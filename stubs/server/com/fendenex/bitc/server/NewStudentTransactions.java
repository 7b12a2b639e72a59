// Part of the campus backend stand-in: the new student's own data (迎新): registration steps, dormitory, bank card, fees, class, profile and station pickup booking.
package com.fendenex.bitc.server;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers from the logged-in student's record in the seed's "nsStudents" (the one whose xh is the
 * user's id) and "pickupStations"; a profile save and a pickup booking are kept in that record,
 * which the staff's screens read too (GreetingTransactions, RepairTransactions).
 */
final class NewStudentTransactions implements Transactions {

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter MONTH = DateTimeFormatter.ofPattern("uuuu-MM").withResolverStyle(ResolverStyle.STRICT);
	private static final DateTimeFormatter ARRIVAL = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss").withResolverStyle(ResolverStyle.STRICT);
	/** The A022002 keys the profile keeps as they are sent (xsjlList is checked apart). */
	private static final String[] PROFILE_KEYS = {"jtdz", "lxdh", "bnbxjzrq", "fqxm", "fqgzdw", "fqlxdh", "mqxm", "mqgzdw", "mqlxdh",
			"sfzzpzmlj", "sfzzpfmlj", "zxzt", "techang", "kaoqu", "hukoudi", "hubie", "shentixx", "cengyongming", "biyexuexiao"};

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		switch (tx) {
		case "A015010":
			return CampusServer.ok(seed.getJSONArray("pickupStations"));
		case "A018001":
		case "A018002":
		case "A018003":
		case "A018004":
		case "A018005":
		case "A022001":
		case "A022002":
		case "A022004":
		case "A022005":
			break;
		default:
			return null;
		}
		if (userId == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		JSONObject student = student(seed, "xh", userId);
		if (student == null) {
			return CampusServer.error(403, "i", "只有新生可以使用迎新功能");
		}
		switch (tx) {
		case "A018001":
			return CampusServer.ok(steps(seed, student));
		case "A018002":
			return record(student, "dormitory", "尚未分配宿舍");
		case "A018003":
			return record(student, "bankCard", "尚未登记银行卡");
		case "A018004":
			return CampusServer.ok(student.getJSONArray("fees"));
		case "A018005":
			return CampusServer.ok(placement(seed, student));
		case "A022001":
			return CampusServer.ok(profile(student));
		case "A022002":
			return saveProfile(params, userId, student);
		case "A022005":
			// no result while nothing is booked
			return CampusServer.ok(booking(student));
		default:
			return bookPickup(params, student, seed.getJSONArray("pickupStations"));
		}
	}

	// ---- the new student's record, read and written by the student's and the staff's screens

	/** The nsStudents record whose key (ksh, or xh for the student's own) has this value, or null. */
	static JSONObject student(JSONObject seed, String key, String value) throws JSONException {
		JSONArray all = seed.getJSONArray("nsStudents");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/** The registration steps (nsSteps), isOk "1" for those the student has done. */
	static JSONArray steps(JSONObject seed, JSONObject student) throws JSONException {
		JSONArray steps = seed.getJSONArray("nsSteps");
		JSONArray done = student.getJSONArray("done");
		JSONArray result = new JSONArray();
		for (int i = 0; i < steps.length(); i++) {
			boolean ok = false;
			for (int j = 0; j < done.length(); j++) {
				ok |= done.getString(j).equals(steps.getString(i));
			}
			JSONObject step = new JSONObject();
			step.put("hjmc", steps.getString(i));
			step.put("isOk", ok ? "1" : "0");
			result.put(step);
		}
		return result;
	}

	/** The student's campus, department, major and class names and head teacher, from the class (nsClasses). */
	static JSONObject placement(JSONObject seed, JSONObject student) throws JSONException {
		JSONObject c = find(seed.getJSONArray("nsClasses"), "bjdm", student.getString("bjdm"));
		JSONObject major = find(seed.getJSONArray("nsMajors"), "zydm", c.getString("zydm"));
		JSONObject result = new JSONObject();
		result.put("xqmc", find(seed.getJSONArray("nsCampuses"), "xqdm", c.getString("xqdm")).getString("mc"));
		result.put("yxmc", find(seed.getJSONArray("nsDepartments"), "yxdm", major.getString("yxdm")).getString("yxmc"));
		result.put("zymc", major.getString("zymc"));
		result.put("bjmc", c.getString("bjmc"));
		result.put("bzrxm", CampusServer.user(seed, c.getString("headTeacher")).getString("userName"));
		result.put("bzrzgh", c.getString("headTeacher"));
		return result;
	}

	/** The profile with the record's ksh, xm, lxdh and zplj. */
	static JSONObject profile(JSONObject student) throws JSONException {
		JSONObject profile = student.has("profile") ? new JSONObject(student.getJSONObject("profile").toString()) : new JSONObject();
		for (String key : new String[] {"ksh", "xm", "lxdh", "zplj"}) {
			profile.put(key, student.getString(key));
		}
		return profile;
	}

	/** The pickup booking with the record's lxdh, or null when none is booked. */
	static JSONObject booking(JSONObject student) throws JSONException {
		if (!student.has("pickup")) {
			return null;
		}
		JSONObject booking = new JSONObject(student.getJSONObject("pickup").toString());
		booking.put("lxdh", student.getString("lxdh"));
		return booking;
	}

	private static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject record(JSONObject student, String key, String missing) throws JSONException {
		JSONObject record = student.optJSONObject(key);
		return record != null ? CampusServer.ok(record) : CampusServer.error(404, "i", missing);
	}

	/**
	 * Keeps the keys sent (a key not sent, such as a photo path or all but six in UpdateStudentInfoActivity's
	 * save, stays as it was), lxdh in the record and the rest in its profile; an education list sent replaces
	 * the old one.
	 */
	private static JSONObject saveProfile(JSONObject params, String userId, JSONObject student) throws JSONException {
		String date = params.optString("bnbxjzrq");
		if (!date.isEmpty() && !parses(date, DAY)) {
			return CampusServer.error(400, "i", "保险截止日期格式应为yyyy-MM-dd");
		}
		int zxzt = params.optInt("zxzt", -1);
		if (params.has("zxzt") && zxzt != 0 && zxzt != 1) {
			return CampusServer.error(400, "i", "是否住宿只能为0或1");
		}
		JSONArray sent = params.optJSONArray("xsjlList");
		if (sent == null && params.has("xsjlList")) {
			return CampusServer.error(400, "i", "教育经历xsjlList应为列表");
		}
		JSONArray list = new JSONArray();
		for (int i = 0; sent != null && i < sent.length(); i++) {
			JSONObject entry = sent.getJSONObject(i);
			String start = entry.optString("starttime");
			String end = entry.optString("endtime");
			if (!userId.equals(entry.optString("xh"))) {
				return CampusServer.error(400, "i", "教育经历的学号与登录用户不符");
			}
			if (!parses(start, MONTH) || !parses(end, MONTH) || YearMonth.parse(start, MONTH).isAfter(YearMonth.parse(end, MONTH))) {
				return CampusServer.error(400, "i", "教育经历的起止年月应为yyyy-MM且开始不晚于结束");
			}
			if (entry.optString("xuexiaomc").isEmpty() || entry.optString("xuexididian").isEmpty()) {
				return CampusServer.error(400, "i", "教育经历的学校和地点不能为空");
			}
			JSONObject kept = new JSONObject();
			kept.put("xuexiaomc", entry.getString("xuexiaomc"));
			kept.put("xuexididian", entry.getString("xuexididian"));
			kept.put("starttime", start);
			kept.put("endtime", end);
			list.put(kept);
		}
		JSONObject profile = student.has("profile") ? student.getJSONObject("profile") : new JSONObject();
		for (String key : PROFILE_KEYS) {
			if (params.has(key)) {
				(key.equals("lxdh") ? student : profile).put(key, params.get(key));
			}
		}
		if (sent != null) {
			profile.put("xsjlList", list);
		}
		student.put("profile", profile);
		return CampusServer.ok(1);
	}

	private static JSONObject bookPickup(JSONObject params, JSONObject student, JSONArray stations) throws JSONException {
		String station = params.optString("dzmcdm");
		boolean known = false;
		for (int i = 0; i < stations.length(); i++) {
			known |= stations.getJSONObject(i).getString("value").equals(station);
		}
		if (!known) {
			return CampusServer.error(400, "i", "请选择到站名称");
		}
		if (!parses(params.optString("dzsj"), ARRIVAL)) {
			return CampusServer.error(400, "i", "到站时间格式应为yyyy-MM-dd HH:mm:ss");
		}
		if (params.optString("dzcj").trim().isEmpty() || params.optString("lxdh").trim().isEmpty()) {
			return CampusServer.error(400, "i", "车次和本人电话不能为空");
		}
		if (!params.optString("ptrs").matches("\\d*") || !params.optString("ptrydh").matches("\\d{11}")) {
			return CampusServer.error(400, "i", "陪同人数应为数字，陪同人电话应为11位");
		}
		String sfjz = params.optString("sfjz");
		if (!"0".equals(sfjz) && !"1".equals(sfjz)) {
			return CampusServer.error(400, "i", "是否接站只能为0或1");
		}
		// a new booking is not yet at the station (pickups' status 1); a changed one keeps its status
		JSONObject pickup = student.has("pickup") ? student.getJSONObject("pickup") : new JSONObject().put("dzztbm", "1");
		for (String key : new String[] {"dzmcdm", "dzsj", "dzcj", "ptrs", "ptrydh"}) {
			pickup.put(key, params.getString(key));
		}
		pickup.put("sfjz", Integer.parseInt(sfjz));
		student.put("lxdh", params.getString("lxdh"));
		student.put("pickup", pickup);
		return CampusServer.ok(null);
	}

	private static boolean parses(String text, DateTimeFormatter format) {
		try {
			format.parse(text);
			return true;
		} catch (DateTimeParseException e) {
			return false;
		}
	}
}
