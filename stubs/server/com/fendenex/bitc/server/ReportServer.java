// Stand-in for the report server: the servlet /WebReport/ReportServer on 127.0.0.1:18090 that answers the mobile client's op/cmd calls (fr.md §2) from the report and form definitions in report-seed.json.
package com.fendenex.bitc.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every open (entry call) starts a session with a fresh id. A session keeps its parameter values
 * (fr_dialog/parameters_d) and, for a fill-in report, the values sent by cal_write_cell and
 * write_verify; submit_w_report keeps them in the report itself, so a later open shows them.
 * All of it lives in memory until reset().
 *
 * Answers are ASCII JSON with \\uXXXX escapes (the client decodes with GBK), plain-text answers
 * are GBK. A call the stand-in doesn't know, or one it can't serve, gets
 * {"exception":"...","message":"..."}.
 */
public final class ReportServer {

	public static final int PORT = 18090;
	public static final String SERVLET = "/WebReport/ReportServer";
	/** The servlet's URL, to which the client sends every op/cmd call. */
	public static final String SERVLET_URL = "http://127.0.0.1:" + PORT + SERVLET;
	/** Where the client sends its usage notes (the app's setting reportMonitorUrl). */
	public static final String MONITOR = "/WebReport/monitor.jsp";
	/** System property naming another seed file. */
	public static final String SEED_PROPERTY = "report.seed";
	private static final String DEFAULT_SEED = "stubs/server/report-seed.json";
	private static final Charset GBK = Charset.forName("GBK");

	private static ReportServer running;

	/** null when another sandbox's copy of this class holds the port */
	private final MiniHttpServer http;

	private JSONObject seed;
	/** by name, without ".cpt" */
	private final Map<String, ReportBook> books = new LinkedHashMap<String, ReportBook>();
	private final Map<String, Session> sessions = new HashMap<String, Session>();
	private final Map<String, byte[]> attachments = new HashMap<String, byte[]>();
	private final Map<String, Integer> visits = new HashMap<String, Integer>();
	private int sessionCount;
	/** the BI dashboards, their logins and sessions */
	private BIBoard bi;
	/** usage notes taken since the last reset */
	private int notes;
	/** the client's own screens: tree, favourites, covers (R17-R23) */
	private ReportTree app;

	/** One open report or form. */
	private static final class Session {
		final String id;
		/** the report, or null for a form */
		final ReportBook book;
		final JSONObject form;
		final boolean write;
		/** parameter values, keys in lower case */
		final JSONObject params = new JSONObject();
		/** a form's embedded reports (lower-case widget name) -> their own parameter values */
		final Map<String, JSONObject> widgetParams = new HashMap<String, JSONObject>();
		/** fill-in values not yet submitted: "dataRow,col" -> value */
		final Map<String, String> pending = new HashMap<String, String>();

		Session(String id, ReportBook book, JSONObject form, boolean write) {
			this.id = id;
			this.book = book;
			this.form = form;
			this.write = write;
		}
	}

	/** A call the stand-in can't serve, answered as {"exception": kind, "message": message}. */
	private static final class Refusal extends IllegalArgumentException {
		final String kind;

		Refusal(String kind, String message) {
			super(message);
			this.kind = kind;
		}
	}

	/** Starts the server once per JVM and returns the running one. */
	public static synchronized ReportServer start() {
		if (running == null) {
			running = new ReportServer();
		}
		return running;
	}

	private ReportServer() {
		load();
		http = MiniHttpServer.openOrNull(PORT, this::handle);
	}

	/** Reloads the seed and forgets sessions, kept values and uploads. */
	public synchronized void reset() {
		if (http == null) {
			MiniHttpServer.control(PORT, "reset");
		} else {
			load();
		}
	}

	public void stop() {
		synchronized (ReportServer.class) {
			if (running == this) {
				running = null;
			}
		}
		if (http == null) {
			MiniHttpServer.control(PORT, "stop");
		} else {
			try {
				http.close();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}


	private synchronized void load() {
		try {
			String path = System.getProperty(SEED_PROPERTY, DEFAULT_SEED);
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
			books.clear();
			JSONObject reports = seed.getJSONObject("reports");
			for (Iterator<String> it = reports.keys(); it.hasNext();) {
				String name = it.next();
				books.put(name, new ReportBook(name, reports.getJSONObject(name)));
			}
			app = new ReportTree(seed.optJSONObject("clientApp"));
			bi = new BIBoard(seed.optJSONObject("bi"), seed.getJSONArray("users"));
			sessions.clear();
			attachments.clear();
			visits.clear();
			sessionCount = 0;
			notes = 0;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException("bad seed file", e);
		}
	}

	// ---- dispatch

	private synchronized MiniHttpServer.Response handle(MiniHttpServer.Request request) throws IOException {
		switch (request.path) {
		case "/stand-in/reset":
			load();
			return json(new JSONObject());
		case "/stand-in/stop":
			// the answer is still written: stopping closes only the listening socket
			stop();
			return json(new JSONObject());
		case "/demo3/ReportServer":
		case SERVLET:
			break;
		case MONITOR:
			// the client's usage notes (POST): counted and dropped; a GET answers how many were taken
			if ("POST".equals(request.method)) {
				notes++;
				return text("");
			}
			return text(String.valueOf(notes));
		default:
			if (app.isOldServlet(request.path)) {
				return json(app.oldServer());
			}
			MiniHttpServer.Response response = text("not found");
			response.status = 404;
			return response;
		}
		Map<String, String> fields = new HashMap<String, String>();
		for (Map.Entry<String, String> field : request.fields.entrySet()) {
			fields.put(cjkDecode(field.getKey()), cjkDecode(field.getValue()));
		}
		String op = fields.getOrDefault("op", "");
		String cmd = fields.getOrDefault("cmd", "");
		try {
			if (op.equals("fr_attach") && cmd.equals("ah_download")) {
				return attachment(fields.get("id"));
			}
			if (BIBoard.isBI(op, cmd, fields)) {
				return bi.handle(op, cmd, fields, request.header("cookie"));
			}
			if (!"true".equals(fields.get("__mobileapp__"))) {
				return exception("NotMobileRequest", "缺少__mobileapp__=true");
			}
			return dispatch(op, cmd, fields);
		} catch (JSONException e) {
			throw new IOException(e);
		} catch (Refusal e) {
			return exception(e.kind, e.getMessage());
		} catch (IllegalArgumentException e) {
			return exception("BadRequest", e.getMessage());
		}
	}

	private MiniHttpServer.Response dispatch(String op, String cmd, Map<String, String> fields) throws JSONException {
		switch (op + "/" + cmd) {
		case "fs_main/entry_report":
			return "true".equals(fields.get("isTree")) ? text(app.checkUrl(fields)) : entryById(fields);
		case "fs_main/entryVisited":
			return visited(fields.get("entryid"));
		case "fs_main/module_getrootreports":
			return text(ascii(app.tree(tree()).toString()));
		case "fs_main/module_addfavorite":
		case "fs_main/module_removefavorite":
			return text(app.favourite(cmd.equals("module_addfavorite"), fields));
		case "fs_mobile_main/get_report_cover":
			return text(app.cover(fields.get("id")));
		case "page_content/json":
		case "fr_write/read_by_json":
			return page(fields);
		case "fr_dialog/parameters_d":
			return parameters(fields);
		case "fr_dialog/widget_dict":
		case "fr_write/widget_dict":
			return dictionary(op.equals("fr_write"), fields);
		case "fr_write/cal_write_cell":
			return calculate(fields);
		case "fr_write/write_verify":
			return verify(fields);
		case "fr_write/submit_w_report":
			return submit(fields);
		case "fr_write/write_present":
			return present(fields);
		case "fr_form/load_content":
			return formContent(fields);
		case "fr_form/load_content_mobile":
			return embeddedPage(fields);
		case "fs_mobile_main/uploadattach":
			return upload(fields);
		case "fs_mobile_main/isokformobile":
			return json(new JSONObject().put("version", seed.optString("version", "8.0.0")));
		case "fs_mobile_main/binddev_single":
			return json(new JSONObject());
		case "fs_load/login":
			return login(fields);
		case "chartrelate/map_layerto":
			return map(fields.get("mapName"));
		default:
			// "write" and "view" come from the report URL itself (…&op=write)
			if (cmd.isEmpty() && (op.isEmpty() || op.equals("write") || op.equals("view"))) {
				if (fields.containsKey("reportlet")) {
					return reportEntry(book(fields.get("reportlet")), op.equals("write"), fields);
				}
				if (fields.containsKey("formlet")) {
					return formEntry(fields.get("formlet"), fields);
				}
				return exception("NoTemplate", "没有指定报表(reportlet)或表单(formlet)");
			}
			return exception("UnknownCommand", "未知的请求: op=" + op + " cmd=" + cmd);
		}
	}

	// ---- entries (R1, R2, R11, R12)

	private ReportBook book(String reportlet) {
		String name = reportlet == null ? "" : reportlet.trim();
		if (name.endsWith(".cpt")) {
			name = name.substring(0, name.length() - 4);
		}
		ReportBook book = books.get(name);
		if (book == null) {
			throw new Refusal("NoTemplate", "报表不存在: " + reportlet);
		}
		return book;
	}

	private JSONObject formDefinition(String formlet) throws JSONException {
		String name = formlet == null ? "" : formlet.trim();
		if (name.endsWith(".frm")) {
			name = name.substring(0, name.length() - 4);
		}
		JSONObject form = seed.getJSONObject("forms").optJSONObject(name);
		if (form == null) {
			throw new Refusal("NoTemplate", "表单不存在: " + formlet);
		}
		return form;
	}

	private Session newSession(ReportBook book, JSONObject form, boolean write) {
		String id = String.valueOf(++sessionCount) + String.format("%04d", (int) (Math.random() * 10000));
		Session session = new Session(id, book, form, write);
		sessions.put(id, session);
		return session;
	}

	/** The entry JSON of a report (fr.md §2.2): a new session, its parameters and their values. */
	private MiniHttpServer.Response reportEntry(ReportBook book, boolean write, Map<String, String> fields) throws JSONException {
		Session session = newSession(book, null, write);
		JSONArray parameters = widgets(book.parameters(), book, session, fields);
		JSONObject entry = new JSONObject();
		entry.put("sessionid", session.id);
		entry.put("nodeType", 2);
		if (write) {
			entry.put("reportAttr", new JSONObject().put("unloadCheck", true).put("hasSubmitButton", book.isWrite()));
		}
		if (parameters.length() > 0) {
			entry.put("parameter", parameters);
			entry.put("isShowWindow", book.showWindow());
			entry.put("delay", book.delay());
		}
		return json(entry);
	}

	private MiniHttpServer.Response formEntry(String formlet, Map<String, String> fields) throws JSONException {
		JSONObject form = formDefinition(formlet);
		Session session = newSession(null, form, false);
		JSONArray definitions = form.optJSONArray("parameters");
		JSONArray parameters = widgets(definitions != null ? definitions : new JSONArray(), null, session, fields);
		JSONObject entry = new JSONObject();
		entry.put("sessionid", session.id);
		entry.put("parameter", parameters);
		entry.put("isShowWindow", parameters.length() > 0 && form.optBoolean("isShowWindow", true));
		entry.put("delay", form.optBoolean("delay", true));
		return json(entry);
	}

	/**
	 * The parameter array the client shows: each {"label","widget"}, the widget's value taken from
	 * the URL's field of that name or the seed's default, and kept in the session.
	 */
	private JSONArray widgets(JSONArray definitions, ReportBook book, Session session, Map<String, String> fields) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < definitions.length(); i++) {
			JSONObject definition = definitions.getJSONObject(i);
			JSONObject widget = new JSONObject(definition.getJSONObject("widget").toString());
			String name = widget.optString("widgetName");
			String value = fields.containsKey(name) ? fields.get(name) : widget.optString("value", "");
			widget.put("value", value);
			if (!value.isEmpty()) {
				session.params.put(name.toLowerCase(), value);
			}
			JSONObject dict = definition.optJSONObject("dict");
			if (dict != null) {
				widget.put("controlAttr", new JSONObject().put("data", dictionary(dict, book)).put("value", value));
			}
			result.put(new JSONObject().put("label", definition.optString("label", name)).put("widget", widget));
		}
		return result;
	}

	/**
	 * R2: an entry by node id (the ids of module_getrootreports), or by reportlet as a link asks
	 * for it: the client shows a link's report for viewing.
	 */
	private MiniHttpServer.Response entryById(Map<String, String> fields) throws JSONException {
		if (fields.containsKey("reportlet")) {
			return reportEntry(book(fields.get("reportlet")), false, fields);
		}
		String id = fields.getOrDefault("id", "");
		for (ReportBook book : books.values()) {
			if (String.valueOf(book.id).equals(id)) {
				return reportEntry(book, book.isWrite(), fields);
			}
		}
		JSONObject forms = seed.getJSONObject("forms");
		for (Iterator<String> it = forms.keys(); it.hasNext();) {
			String name = it.next();
			if (String.valueOf(forms.getJSONObject(name).optInt("id")).equals(id)) {
				return formEntry(name, fields);
			}
		}
		return exception("NoTemplate", "节点不存在: " + id);
	}

	// ---- pages (R3) and parameters (R4)

	private Session session(Map<String, String> fields) {
		String id = fields.containsKey("sessionID") ? fields.get("sessionID") : fields.get("sessionid");
		Session session = sessions.get(id);
		if (session == null) {
			throw new Refusal("SessionTimeout", "会话已过期，请重新打开: " + id);
		}
		return session;
	}

	private Session reportSession(Map<String, String> fields) {
		Session session = session(fields);
		if (session.book == null) {
			throw new IllegalArgumentException("该会话不是报表: " + session.id);
		}
		return session;
	}

	/** The session's format decides: a write session gets write pages from page_content too. */
	private MiniHttpServer.Response page(Map<String, String> fields) throws JSONException {
		Session session = reportSession(fields);
		List<Integer> shown = session.book.rows(session.params);
		if (session.write) {
			return json(session.book.writePage(shown, session.pending).put("nodeType", 2));
		}
		int pn = fields.containsKey("pn") ? number(fields.get("pn"), 1) : number(fields.get("reportIndex"), 0) + 1;
		return json(session.book.viewPage(shown, pn, null).put("nodeType", 2));
	}

	/** Keeps __parameters__ in the session (a form's, or a report's) and answers them back as text. */
	private MiniHttpServer.Response parameters(Map<String, String> fields) throws JSONException {
		Session session = session(fields);
		merge(session.params, given(fields));
		return text(ascii(session.params.toString()));
	}

	/** The call's __parameters__ object, empty when there is none. */
	private static JSONObject given(Map<String, String> fields) {
		String text = fields.get("__parameters__");
		try {
			return text == null || text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalArgumentException("__parameters__不是有效的JSON: " + text);
		}
	}

	private static void merge(JSONObject into, JSONObject given) throws JSONException {
		for (Iterator<String> it = given.keys(); it.hasNext();) {
			String key = it.next();
			into.put(key.toLowerCase(), given.get(key));
		}
	}

	/**
	 * R10, whose request the client builds in missing code; defined here as
	 * fr_dialog/widget_dict (widgetName: a parameter or form widget) and fr_write/widget_dict
	 * (col: a fill-in cell), with sessionID, optional keyword, startIndex and limitIndex (a count).
	 */
	private MiniHttpServer.Response dictionary(boolean write, Map<String, String> fields) throws JSONException {
		Session session = session(fields);
		JSONArray all;
		if (write) {
			JSONObject column = session.book == null ? null : session.book.column(number(fields.get("col"), -1));
			JSONObject widget = column == null ? null : column.optJSONObject("widget");
			JSONObject attr = widget == null ? null : widget.optJSONObject("controlAttr");
			all = attr != null && attr.has("data") ? attr.getJSONArray("data") : new JSONArray();
		} else {
			all = widgetDictionary(session, fields.getOrDefault("widgetName", ""));
		}
		String keyword = fields.getOrDefault("keyword", "");
		int start = number(fields.get("startIndex"), 0);
		int limit = number(fields.get("limitIndex"), Integer.MAX_VALUE);
		JSONArray result = new JSONArray();
		int matched = 0;
		for (int i = 0; i < all.length(); i++) {
			JSONObject item = all.getJSONObject(i);
			if (item.optString("text").contains(keyword) && matched++ >= start && result.length() < limit) {
				result.put(item);
			}
		}
		return json(result);
	}

	private JSONArray widgetDictionary(Session session, String widgetName) throws JSONException {
		JSONArray definitions = session.book != null ? session.book.parameters() : session.form.optJSONArray("parameters");
		for (int i = 0; definitions != null && i < definitions.length(); i++) {
			JSONObject definition = definitions.getJSONObject(i);
			if (definition.getJSONObject("widget").optString("widgetName").equalsIgnoreCase(widgetName)) {
				return definition.has("dict") ? dictionary(definition.getJSONObject("dict"), session.book) : controlData(definition.getJSONObject("widget"));
			}
		}
		if (session.form != null) {
			JSONObject widget = findWidget(session.form.getJSONObject("content"), widgetName);
			if (widget != null) {
				return widget.has("dict") ? dictionary(widget.getJSONObject("dict"), null) : controlData(widget);
			}
		}
		throw new IllegalArgumentException("控件不存在: " + widgetName);
	}

	private static JSONArray controlData(JSONObject widget) {
		JSONObject attr = widget.optJSONObject("controlAttr");
		JSONArray data = attr != null ? attr.optJSONArray("data") : null;
		return data != null ? data : new JSONArray();
	}

	/** {"report"?, "column", "allText"?}: the column's distinct values, after an "all" item if named. */
	private JSONArray dictionary(JSONObject dict, ReportBook own) throws JSONException {
		ReportBook book = dict.has("report") ? book(dict.getString("report")) : own;
		JSONArray data = new JSONArray();
		if (dict.has("allText")) {
			data.put(new JSONObject().put("text", dict.getString("allText")).put("value", ""));
		}
		for (String value : book.distinct(dict.getString("column"))) {
			data.put(new JSONObject().put("text", value).put("value", value));
		}
		return data;
	}

	// ---- fill-in (R5-R9)

	private Session writeSession(Map<String, String> fields) {
		Session session = reportSession(fields);
		if (!session.write) {
			throw new IllegalArgumentException("该报表不是填报方式打开的");
		}
		return session;
	}

	/** R5: takes the reportXML into the session and answers the recalculated total cells. */
	private MiniHttpServer.Response calculate(Map<String, String> fields) throws JSONException {
		Session session = reportSession(fields);
		JSONObject result = new JSONObject();
		if (!session.write) {
			return json(result.put("success", false));
		}
		List<Integer> shown = session.book.rows(session.params);
		session.book.apply(fields.get("reportXML"), shown, session.pending);
		result.put("success", true);
		result.put("array", session.book.recalculate(shown, session.pending));
		return json(result);
	}

	/** R6: takes the reportXML into the session and checks the values against the columns' rules. */
	private MiniHttpServer.Response verify(Map<String, String> fields) throws JSONException {
		Session session = writeSession(fields);
		List<Integer> shown = session.book.rows(session.params);
		session.book.apply(fields.get("reportXML"), shown, session.pending);
		List<ReportBook.Failure> failures = session.book.verify(shown, session.pending);
		JSONArray answer = new JSONArray();
		JSONArray info = new JSONArray();
		for (ReportBook.Failure failure : failures) {
			answer.put(new JSONObject().put("columnrows", new JSONArray(failure.cells)).put("message", failure.message));
			info.put(failure.message);
		}
		answer.put(new JSONObject().put("fr_verifyinfo", new JSONObject().put("success", failures.isEmpty()).put("info", info)));
		return json(answer);
	}

	/** R7: takes the reportXML, checks it and keeps the session's values in the report. */
	private MiniHttpServer.Response submit(Map<String, String> fields) throws JSONException {
		Session session = reportSession(fields);
		JSONObject info = new JSONObject();
		if (!session.write || !session.book.isWrite()) {
			// an empty failinfo: the client says the report has no fill-in attributes
			info.put("success", false).put("failinfo", "");
		} else {
			List<Integer> shown = session.book.rows(session.params);
			session.book.apply(fields.get("reportXML"), shown, session.pending);
			List<ReportBook.Failure> failures = session.book.verify(shown, session.pending);
			if (failures.isEmpty()) {
				session.book.commit(session.pending);
				info.put("success", true);
			} else {
				List<String> messages = new ArrayList<String>();
				for (ReportBook.Failure failure : failures) {
					messages.add(failure.message);
				}
				info.put("success", false).put("failinfo", String.join(";", messages));
			}
		}
		return json(new JSONArray().put(new JSONObject().put("fr_submitinfo", info)));
	}

	/** R8 (GET): the text a cell shows for a value, from its column's dictionary. */
	private MiniHttpServer.Response present(Map<String, String> fields) {
		Session session = reportSession(fields);
		int col = number(fields.get("col"), -1);
		if (session.book.column(col) == null) {
			throw new IllegalArgumentException("单元格不存在: col=" + fields.get("col"));
		}
		return text(session.book.display(col, fields.getOrDefault("value", "")));
	}

	/** R9: keeps the image (URL-encoded base64) and answers its attachment id. */
	private MiniHttpServer.Response upload(Map<String, String> fields) {
		String image = fields.get("image");
		if (image == null || image.isEmpty()) {
			throw new IllegalArgumentException("没有上传图片");
		}
		byte[] data = Base64.getMimeDecoder().decode(URLDecoder.decode(image, StandardCharsets.UTF_8));
		String id = "attach" + (attachments.size() + 1);
		attachments.put(id, data);
		return text(id);
	}

	/** GET ?op=fr_attach&cmd=ah_download&id=…: an uploaded image. */
	private MiniHttpServer.Response attachment(String id) {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		byte[] data = attachments.get(id);
		if (data == null) {
			response = text("not found");
			response.status = 404;
			return response;
		}
		response.contentType = "image/jpeg";
		response.body = data;
		return response;
	}

	// ---- forms (R13, R14)

	/**
	 * R13, whose request the client builds in missing code; defined here as fr_form/load_content
	 * with sessionID and optional __parameters__: the form JSON of fr.md §2.5, its widgets' "dict"
	 * turned into controlAttr data, each fit layout given its itemsIndex.
	 */
	private MiniHttpServer.Response formContent(Map<String, String> fields) throws JSONException {
		Session session = session(fields);
		if (session.form == null) {
			throw new IllegalArgumentException("该会话不是表单: " + session.id);
		}
		merge(session.params, given(fields));
		JSONObject content = new JSONObject(session.form.getJSONObject("content").toString());
		prepare(content, session);
		return json(content);
	}

	private void prepare(JSONObject item, Session session) throws JSONException {
		JSONObject dict = (JSONObject) item.remove("dict");
		if (dict != null) {
			String value = session.params.optString(item.optString("widgetName").toLowerCase(), item.optString("value", ""));
			item.put("controlAttr", new JSONObject().put("data", dictionary(dict, null)).put("value", value));
			item.put("value", value);
		}
		JSONObject chart = (JSONObject) item.remove("chart");
		if (chart != null) {
			// a chart widget: its chart computed from its report's rows, the form's parameters applied
			ReportBook book = book(item.getString("report"));
			JSONObject value = book.chartValue(chart, book.rows(session.params), null, item.optString("widgetName"));
			for (Iterator<String> it = value.keys(); it.hasNext();) {
				String key = it.next();
				if (!key.equals("type")) {
					item.put(key, value.get(key));
				}
			}
		}
		item.remove("report");
		JSONArray items = item.optJSONArray("items");
		if (items == null) {
			if (item.has("el")) {
				prepare(item.getJSONObject("el"), session);
			}
			return;
		}
		JSONArray index = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject child = items.getJSONObject(i);
			prepare(child, session);
			String name = child.optString("widgetName");
			if (!name.isEmpty()) {
				index.put(name);
			}
		}
		if ("fit".equals(item.optString("type")) && !item.has("itemsIndex")) {
			item.put("itemsIndex", index);
		}
	}

	/** R14: a page of a form's embedded report (elementcase), filtered by the form's and its own parameters. */
	private MiniHttpServer.Response embeddedPage(Map<String, String> fields) throws JSONException {
		Session session = session(fields);
		String widgetName = fields.getOrDefault("widgetName", "");
		JSONObject widget = session.form == null ? null : findWidget(session.form.getJSONObject("content"), widgetName);
		if (widget == null || !widget.has("report")) {
			throw new IllegalArgumentException("报表块不存在: " + widgetName);
		}
		ReportBook book = book(widget.getString("report"));
		JSONObject own = session.widgetParams.computeIfAbsent(widgetName.toLowerCase(), k -> new JSONObject());
		merge(own, given(fields));
		JSONObject params = new JSONObject(session.params.toString());
		merge(params, own);
		JSONObject page = book.viewPage(book.rows(params), number(fields.get("pageIndex"), 1), null);
		// no nodeType: the client takes an embedded report for a form's
		return json(page);
	}

	private static JSONObject findWidget(JSONObject item, String widgetName) {
		if (item.optString("widgetName").equalsIgnoreCase(widgetName) && !widgetName.isEmpty()) {
			return item;
		}
		JSONObject el = item.optJSONObject("el");
		if (el != null) {
			JSONObject found = findWidget(el, widgetName);
			if (found != null) {
				return found;
			}
		}
		JSONArray items = item.optJSONArray("items");
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject found = findWidget(items.optJSONObject(i), widgetName);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// ---- the rest of the host's and the SDK's calls (R15-R19)

	/**
	 * R15: a map of the seed ({"versionid", "areas": [{"name", "points": [[x, y], ..]}]}) as its
	 * areas' outlines (pathMap, markType 1) and its size: the areas' extent with the same margin
	 * on every side.
	 */
	private MiniHttpServer.Response map(String mapName) throws JSONException {
		JSONObject maps = seed.optJSONObject("maps");
		JSONObject map = maps == null || mapName == null ? null : maps.optJSONObject(mapName);
		if (map == null) {
			return exception("NoMap", "地图不存在: " + mapName);
		}
		JSONArray areas = map.getJSONArray("areas");
		JSONArray pathMap = new JSONArray();
		double width = 0, height = 0, margin = Double.MAX_VALUE;
		for (int i = 0; i < areas.length(); i++) {
			JSONArray points = areas.getJSONObject(i).getJSONArray("points");
			JSONArray xs = new JSONArray(), ys = new JSONArray();
			for (int p = 0; p < points.length(); p++) {
				double x = points.getJSONArray(p).getDouble(0), y = points.getJSONArray(p).getDouble(1);
				xs.put(x);
				ys.put(y);
				width = Math.max(width, x);
				height = Math.max(height, y);
				margin = Math.min(margin, Math.min(x, y));
			}
			pathMap.put(new JSONObject().put("key", areas.getJSONObject(i).getString("name")).put("markType", 1)
					.put("path", new JSONObject().put("x", xs).put("y", ys)));
		}
		JSONObject bounds = new JSONObject().put("mapWidth", (int) Math.ceil(width + margin)).put("mapHeight", (int) Math.ceil(height + margin)).put("img", "");
		return json(new JSONObject().put("mapName", mapName).put("versionid", map.optInt("versionid", 1)).put("pathMap", pathMap)
				.put("imageBounds", new JSONArray().put(bounds)));
	}

	private MiniHttpServer.Response visited(String entryId) throws JSONException {
		int count = visits.getOrDefault(entryId, 0) + 1;
		visits.put(entryId, count);
		return json(new JSONObject().put("entryid", entryId).put("visits", count));
	}

	private MiniHttpServer.Response login(Map<String, String> fields) throws JSONException {
		JSONArray users = seed.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (user.getString("name").equals(fields.get("fsusername")) && user.getString("password").equals(fields.get("fspassword"))) {
				return json(new JSONObject().put("fail", false).put("devunsupport", false).put("encoding", "GBK")
						.put("macaddress", seed.optString("macaddress")).put("homePageUrl", app.login(user.getString("name"))));
			}
		}
		return json(new JSONObject().put("fail", true));
	}

	/** R19: one node per report (type 2, "cpt"; showType 1 for a fill-in report, as the client opens it) and form (type 4, "frm"). */
	private JSONArray tree() throws JSONException {
		JSONArray nodes = new JSONArray();
		for (ReportBook book : books.values()) {
			nodes.put(new JSONObject().put("id", book.id).put("text", book.title).put("type", 2).put("nodeicon", "cpt")
					.put("hasChildren", false).put("showType", book.isWrite() ? 1 : 2));
		}
		JSONObject forms = seed.getJSONObject("forms");
		for (Iterator<String> it = forms.keys(); it.hasNext();) {
			JSONObject form = forms.getJSONObject(it.next());
			nodes.put(new JSONObject().put("id", form.optInt("id")).put("text", form.optString("title")).put("type", 4)
					.put("nodeicon", "frm").put("hasChildren", false).put("showType", 2));
		}
		return nodes;
	}

	// ---- the envelope

	/**
	 * Undoes the client's cjkEncode: each "[hex]" is the char of that code (中 -> [4e2d], '[' ->
	 * [5b]). The encoder writes every '[' that way, so a '[' always starts a code.
	 */
	static String cjkDecode(String text) {
		if (text == null || text.indexOf('[') < 0) {
			return text;
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < text.length()) {
			char ch = text.charAt(i);
			int close = ch == '[' ? text.indexOf(']', i) : -1;
			if (close > i + 1 && close - i <= 5 && text.substring(i + 1, close).matches("[0-9a-fA-F]+")) {
				out.append((char) Integer.parseInt(text.substring(i + 1, close), 16));
				i = close + 1;
			} else {
				out.append(ch);
				i++;
			}
		}
		return out.toString();
	}

	/** Non-ASCII chars as \\uXXXX, which is valid JSON for chars that can only stand in strings. */
	static String ascii(String json) {
		StringBuilder out = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char ch = json.charAt(i);
			if (ch < 0x80) {
				out.append(ch);
			} else {
				out.append(String.format("\\u%04x", (int) ch));
			}
		}
		return out.toString();
	}

	private static MiniHttpServer.Response json(Object body) {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		response.contentType = "application/json;charset=GBK";
		response.body = ascii(body.toString()).getBytes(StandardCharsets.US_ASCII);
		return response;
	}

	private static MiniHttpServer.Response text(String body) {
		MiniHttpServer.Response response = new MiniHttpServer.Response();
		response.contentType = "text/plain;charset=GBK";
		response.body = body.getBytes(GBK);
		return response;
	}

	private static MiniHttpServer.Response exception(String exception, String message) {
		try {
			return json(new JSONObject().put("exception", exception).put("message", message));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int number(String text, int otherwise) {
		try {
			return text == null ? otherwise : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
