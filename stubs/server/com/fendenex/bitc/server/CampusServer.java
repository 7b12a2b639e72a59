// Stand-in for the campus backend: one tx-dispatching endpoint, two multipart uploads and the files it serves, on 127.0.0.1:18080, with its data in campus-seed.json.
package com.fendenex.bitc.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.MonthDay;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the app's requests as app-jobs.md §3 describes them: checks what it is sent and keeps
 * what changes in memory until reset().
 */
public final class CampusServer {

	public static final int PORT = 18080;
	/** The address the app's settings name, with a trailing slash. */
	public static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";
	/** System property naming another seed file. */
	public static final String SEED_PROPERTY = "campus.seed";
	private static final String DEFAULT_SEED = "stubs/server/campus-seed.json";

	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");
	private static final DateTimeFormatter PLAN_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");
	private static final DateTimeFormatter CHECK_DAY = DateTimeFormatter.ofPattern("MM.dd");
	private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

	/** The other transactions, a group of jobs each; they keep what changes in the seed until reset(). */
	private static final Transactions[] GROUPS = {
		new TeacherTransactions(),
		new NewStudentTransactions(),
		new NoticeTransactions(),
		new MessageTransactions(),
		new GreetingTransactions(),
		new QueryTransactions(),
		new JobTransactions(),
		new RepairTransactions(),
	};

	private static CampusServer running;

	/** null when another sandbox's copy of this class holds the port */
	private MiniHttpServer http;

	private JSONObject seed;
	/** token -> userId */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** path -> bytes: the seed's files and the uploads */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private int uploadCount;

	/** Starts the server once per JVM and returns the running one. */
	public static synchronized CampusServer start() {
		if (running == null) {
			running = new CampusServer();
		}
		return running;
	}

	private CampusServer() {
		load();
		http = MiniHttpServer.openOrNull(PORT, this::handle);
	}

	/** Reloads the seed and forgets tokens and uploads, so each test starts from the same data. */
	public synchronized void reset() {
		if (http == null) {
			// the copy that held the port may have been stopped since
			http = MiniHttpServer.openOrNull(PORT, this::handle);
		}
		if (http == null) {
			MiniHttpServer.control(PORT, "reset");
		} else {
			load();
		}
	}

	public void stop() {
		synchronized (CampusServer.class) {
			if (running == this) {
				running = null;
			}
		}
		if (http == null) {
			MiniHttpServer.control(PORT, "stop");
		} else {
			close();
		}
	}

	private void close() {
		try {
			http.close();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}


	private void load() {
		try {
			String path = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			tokens.clear();
			files.clear();
			uploadCount = 0;
			// seed "files": served path -> file under the working directory
			JSONObject seedFiles = seed.getJSONObject("files");
			for (Iterator<String> it = seedFiles.keys(); it.hasNext();) {
				String served = it.next();
				files.put(served, Files.readAllBytes(Paths.get(seedFiles.getString(served))));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed file", e);
		}
	}

	private synchronized MiniHttpServer.Response handle(MiniHttpServer.Request request) throws IOException {
		try {
			switch (request.path) {
			case "/bxds/admin/request.do":
				return request(request);
			case "/bxds/admin/upload.do":
				return upload(request, "sfz");
			case "/bxds/admin/repairImgUpload.do":
				return upload(request, "repair");
			case "/stand-in/reset":
				load();
				return json(new MiniHttpServer.Response(), ok(null));
			case "/stand-in/stop":
				// the answer is still written: stopping closes only the listening socket
				stop();
				return json(new MiniHttpServer.Response(), ok(null));
			default:
				return file(request.path);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// ---- the tx endpoint

	private MiniHttpServer.Response request(MiniHttpServer.Request request) throws JSONException {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		String tx = String.valueOf(request.fields.get("tx"));
		String text = request.fields.get("params");
		JSONObject params;
		try {
			params = text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return json(response, error(400, "i", "params不是有效的JSON"));
		}
		String userId = tokens.get(request.header("k"));
		JSONObject body;
		switch (tx) {
		case "A004001":
			body = login(params, response);
			break;
		case "A004002":
			tokens.remove(request.header("k"));
			body = ok(null);
			break;
		case "A004003":
			body = changePassword(params, userId);
			break;
		case "A010001":
			body = mailConfig(params, userId);
			break;
		case "A005001":
			body = version(params);
			break;
		case "A021002":
			body = ok(seed.getJSONArray("banners"));
			break;
		case "A015012":
			body = menus(params.optString("parentCode"), userId);
			break;
		case "A002001":
			body = notices(params);
			break;
		case "A002002":
			body = notice(params.optString("id"));
			break;
		case "A001002":
			body = news(params.optString("id"));
			break;
		case "A003001":
			body = plan(params);
			break;
		case "A008001":
			body = dormitoryHealth(params, userId);
			break;
		default:
			body = null;
			for (Transactions group : GROUPS) {
				body = body != null ? body : group.answer(tx, params, userId, seed);
			}
			if (body == null) {
				body = error(404, "i", "未知交易: " + tx);
			}
		}
		return json(response, body);
	}

	private JSONObject login(JSONObject params, MiniHttpServer.Response response) throws JSONException {
		JSONObject user = null;
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("name").equals(params.optString("loginName"))) {
				user = users.getJSONObject(i);
			}
		}
		if (user == null) {
			return error(645, "i", "用户名不存在");
		}
		if (!user.getString("password").equals(params.optString("password"))) {
			return error(646, "i", "密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user.getString("userId"));
		response.headers.put("k", token);

		JSONObject result = new JSONObject();
		result.put("loginName", user.getString("userId"));
		result.put("userName", user.getString("userName"));
		result.put("userType", user.getString("userType"));
		result.put("email", user.optString("email"));
		// the app reads only whether isShowYx is there
		if (user.optBoolean("showYx")) {
			result.put("isShowYx", "1");
		}
		result.put("unReadCount", MessageTransactions.unread(seed, user.getString("userId")));
		return ok(result);
	}

	/** The user the token names changes the password of the account loginName names, its own alone. */
	private JSONObject changePassword(JSONObject params, String userId) throws JSONException {
		JSONObject user = user(userId);
		if (user == null) {
			return error(401, "i", "请先登录");
		}
		if (!userId.equals(params.optString("loginName"))) {
			return error(403, "i", "只能修改自己的密码");
		}
		if (!user.getString("password").equals(params.optString("password"))) {
			return error(646, "i", "原密码错误");
		}
		if (params.optString("newPassword").isEmpty()) {
			return error(400, "i", "新密码不能为空");
		}
		user.put("password", params.getString("newPassword"));
		return ok(null);
	}

	private JSONObject mailConfig(JSONObject params, String userId) throws JSONException {
		JSONObject user = user(userId);
		if (user == null) {
			return error(401, "s", "请先登录");
		}
		if (params.optString("email").isEmpty() || params.optString("password").isEmpty()) {
			return error(400, "s", "邮箱账号和密码不能为空");
		}
		// a mailbox the seed holds takes only its own password
		JSONObject mailbox = seed.getJSONObject("mailboxes").optJSONObject(params.getString("email"));
		if (mailbox != null && !mailbox.getString("password").equals(params.getString("password"))) {
			return error(403, "s", "邮箱密码错误");
		}
		user.put("email", params.getString("email"));
		return ok(null);
	}

	/** The menus under parentCode: one that a seed role names is only for the users who hold such a role. */
	private JSONObject menus(String parentCode, String userId) throws JSONException {
		JSONObject user = user(userId);
		JSONArray held = user == null ? new JSONArray() : user.getJSONArray("roles");
		JSONObject roles = seed.getJSONObject("roles");
		Set<String> restricted = new HashSet<String>();
		Set<String> allowed = new HashSet<String>();
		for (Iterator<String> it = roles.keys(); it.hasNext();) {
			String role = it.next();
			JSONArray names = roles.getJSONArray(role);
			for (int i = 0; i < names.length(); i++) {
				restricted.add(names.getString(i));
				for (int j = 0; j < held.length(); j++) {
					if (held.getString(j).equals(role)) {
						allowed.add(names.getString(i));
					}
				}
			}
		}
		JSONArray result = new JSONArray();
		JSONArray all = array(seed.getJSONObject("menus"), parentCode);
		for (int i = 0; i < all.length(); i++) {
			String name = all.getJSONObject(i).getString("menuName");
			if (allowed.contains(name) || !restricted.contains(name)) {
				result.put(all.getJSONObject(i));
			}
		}
		return ok(result);
	}

	/** is_update is the seed's value when the seed's edition is newer than the app's, else "0". */
	private JSONObject version(JSONObject params) throws JSONException {
		JSONObject record = seed.getJSONObject("version");
		JSONObject result = new JSONObject(record.toString());
		if (!newer(record.getString("edition"), params.optString("v"))) {
			result.put("is_update", "0");
		}
		return ok(result);
	}

	/** Notices of one type, paged by a 1-based start and size. */
	private JSONObject notices(JSONObject params) throws JSONException {
		JSONArray all = array(seed.getJSONObject("notices"), params.optString("type"));
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 10);
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < all.length() && i < start - 1 + size; i++) {
			JSONObject notice = all.getJSONObject(i);
			JSONObject item = new JSONObject();
			item.put("id", notice.getString("id"));
			item.put("title", notice.getString("title"));
			item.put("published", notice.getString("published"));
			if (notice.has("url")) {
				item.put("url", notice.getString("url"));
			}
			page.put(item);
		}
		return ok(page);
	}

	private JSONObject notice(String id) throws JSONException {
		JSONObject byType = seed.getJSONObject("notices");
		for (Iterator<String> it = byType.keys(); it.hasNext();) {
			JSONArray list = byType.getJSONArray(it.next());
			for (int i = 0; i < list.length(); i++) {
				JSONObject notice = list.getJSONObject(i);
				if (notice.getString("id").equals(id)) {
					JSONObject result = new JSONObject(notice.toString());
					if (!result.has("docAttachList")) {
						result.put("docAttachList", new JSONArray());
					}
					return ok(result);
				}
			}
		}
		return error(404, "i", "通知不存在");
	}

	private JSONObject news(String id) throws JSONException {
		JSONArray news = seed.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			if (news.getJSONObject(i).getString("id").equals(id)) {
				return ok(news.getJSONObject(i));
			}
		}
		return error(404, "i", "新闻不存在");
	}

	/**
	 * The weekly plan of one campus: its meetings repeat every week on their weekday (1 = Monday).
	 * Days without a meeting are left out; weeknum counts the weeks of the term, which starts on
	 * the seed's termStarts (MM.dd) each year.
	 */
	private JSONObject plan(JSONObject params) throws JSONException {
		JSONObject plan = seed.getJSONObject("plan");
		JSONArray meetings = plan.getJSONArray("meetings");
		String campus = params.optString("type");
		JSONArray result = new JSONArray();
		for (LocalDate day : days(params)) {
			JSONArray dayMeetings = new JSONArray();
			for (int i = 0; i < meetings.length(); i++) {
				JSONObject meeting = meetings.getJSONObject(i);
				if (campus.equals(meeting.getString("campus")) && meeting.getInt("weekday") == day.getDayOfWeek().getValue()) {
					JSONObject item = new JSONObject();
					item.put("beginDate", day.format(PLAN_DAY));
					item.put("beginTime", meeting.getString("beginTime"));
					item.put("endTime", meeting.getString("endTime"));
					item.put("title", meeting.getString("title"));
					item.put("host", meeting.getString("host"));
					item.put("rooms", meeting.getString("rooms"));
					item.put("attendRange", meeting.getString("attendRange"));
					dayMeetings.put(item);
				}
			}
			if (dayMeetings.length() > 0) {
				JSONObject entry = new JSONObject();
				entry.put("date", day.format(PLAN_DAY));
				entry.put("meetingCount", dayMeetings.length());
				entry.put("weeknum", weekOfTerm(plan.getJSONArray("termStarts"), day));
				entry.put("dayMeetings", dayMeetings);
				result.put(entry);
			}
		}
		return ok(result);
	}

	/** 1 for the week the latest term start on or before day falls in. */
	private static long weekOfTerm(JSONArray termStarts, LocalDate day) throws JSONException {
		LocalDate start = null;
		for (int year = day.getYear() - 1; year <= day.getYear(); year++) {
			for (int i = 0; i < termStarts.length(); i++) {
				LocalDate candidate = MonthDay.parse(termStarts.getString(i), CHECK_DAY).atYear(year);
				if (!candidate.isAfter(day) && (start == null || candidate.isAfter(start))) {
					start = candidate;
				}
			}
		}
		LocalDate monday = start.minusDays(start.getDayOfWeek().getValue() - 1);
		return ChronoUnit.DAYS.between(monday, day) / 7 + 1;
	}

	/** The logged-in student's dormitory checks: each repeats every week on its weekday, up to today. */
	private JSONObject dormitoryHealth(JSONObject params, String userId) throws JSONException {
		if (userId == null) {
			return error(401, "i", "请先登录");
		}
		JSONArray checks = array(seed.getJSONObject("dormitoryHealth"), userId);
		JSONArray result = new JSONArray();
		for (LocalDate day : days(params)) {
			for (int i = 0; i < checks.length(); i++) {
				JSONObject check = checks.getJSONObject(i);
				if (check.getInt("weekday") == day.getDayOfWeek().getValue() && !day.isAfter(LocalDate.now())) {
					JSONObject item = new JSONObject();
					item.put("jcrq", day.format(CHECK_DAY));
					item.put("week", WEEKDAYS[day.getDayOfWeek().getValue() - 1]);
					item.put("bz", check.getString("bz"));
					item.put("df", check.getString("df"));
					result.put(item);
				}
			}
		}
		return ok(result);
	}

	/** The days from beginTime to endTime (yyyyMMdd), both included. */
	private static Iterable<LocalDate> days(JSONObject params) throws JSONException {
		LocalDate begin = LocalDate.parse(params.getString("beginTime"), DAY);
		LocalDate end = LocalDate.parse(params.getString("endTime"), DAY);
		return () -> begin.datesUntil(end.plusDays(1)).iterator();
	}

	// ---- uploads and files

	/** Keeps the "files" part and answers the URL it is served at. */
	private MiniHttpServer.Response upload(MiniHttpServer.Request request, String kind) throws JSONException {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		MiniHttpServer.Part file = null;
		for (MiniHttpServer.Part part : request.files) {
			if ("files".equals(part.name)) {
				file = part;
			}
		}
		if (file == null) {
			return json(response, error(400, "i", "没有上传文件"));
		}
		String text = request.fields.get("params");
		JSONObject params = text == null ? new JSONObject() : new JSONObject(text);
		// a repair photo replaces the one it was taken for
		String oriUrl = params.optString("oriUrl");
		if (oriUrl.startsWith(BASE_URL)) {
			files.remove("/" + oriUrl.substring(BASE_URL.length()));
		}
		int dot = file.fileName.lastIndexOf('.');
		String path = "bxds/upload/" + kind + "_" + (++uploadCount) + (dot < 0 ? ".jpg" : file.fileName.substring(dot));
		files.put("/" + path, file.data);
		JSONObject result = new JSONObject();
		result.put("path", BASE_URL + path);
		return json(response, ok(result));
	}

	/** The seed's files, the uploads and the seed's HTML pages. */
	private MiniHttpServer.Response file(String path) throws JSONException {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		JSONObject pages = seed.getJSONObject("pages");
		if (files.containsKey(path)) {
			response.body = files.get(path);
			response.contentType = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream";
		} else if (pages.has(path)) {
			response.body = pages.getString(path).getBytes(StandardCharsets.UTF_8);
			response.contentType = "text/html;charset=UTF-8";
		} else {
			response.status = 404;
			response.contentType = "text/plain;charset=UTF-8";
			response.body = "not found".getBytes(StandardCharsets.UTF_8);
		}
		return response;
	}

	// ---- helpers

	private JSONObject user(String userId) throws JSONException {
		return user(seed, userId);
	}

	/** The seed's user with this id, or null. */
	static JSONObject user(JSONObject seed, String userId) throws JSONException {
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			if (users.getJSONObject(i).getString("userId").equals(userId)) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONArray array(JSONObject map, String key) {
		JSONArray list = map.optJSONArray(key);
		return list != null ? list : new JSONArray();
	}

	/** {"c":200,"result":result}, without result when it is null. */
	static JSONObject ok(Object result) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("c", 200);
		if (result != null) {
			body.put("result", result);
		}
		return body;
	}

	/** An error code with its text under the key the calling screen reads ("i" or "s"). */
	static JSONObject error(int code, String key, String text) throws JSONException {
		JSONObject body = new JSONObject();
		body.put("c", code);
		body.put(key, text);
		return body;
	}

	private static MiniHttpServer.Response json(MiniHttpServer.Response response, JSONObject body) {
		response.body = body.toString().getBytes(StandardCharsets.UTF_8);
		return response;
	}

	/** Whether dotted version a is newer than b. */
	private static boolean newer(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int xi = i < x.length ? number(x[i]) : 0;
			int yi = i < y.length ? number(y[i]) : 0;
			if (xi != yi) {
				return xi > yi;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
