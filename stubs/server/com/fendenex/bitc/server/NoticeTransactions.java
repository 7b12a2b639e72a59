// Part of the campus backend stand-in: the news list and the mailbox of the address saved with mail setup.
package com.fendenex.bitc.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A001001 news list, A010002 read mail; the other notice and plan transactions are CampusServer's. */
final class NoticeTransactions implements Transactions {

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		switch (tx) {
		case "A001001":
			return news(params, seed);
		case "A010002":
			return mail(params, userId, seed);
		default:
			return null;
		}
	}

	/** The news, newest first, paged by a 1-based start and size. */
	private static JSONObject news(JSONObject params, JSONObject seed) throws JSONException {
		List<JSONObject> all = newestFirst(seed.getJSONArray("news"), "published");
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 10);
		JSONArray page = new JSONArray();
		for (int i = start - 1; i < all.size() && i < start - 1 + size; i++) {
			JSONObject item = new JSONObject();
			item.put("id", all.get(i).getString("id"));
			item.put("title", all.get(i).getString("title"));
			item.put("published", all.get(i).getString("published"));
			page.put(item);
		}
		return CampusServer.ok(page);
	}

	/** The mail of the user's saved address, newest first; errors go under "s" as for A010001. */
	private static JSONObject mail(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONObject user = CampusServer.user(seed, userId);
		if (user == null) {
			return CampusServer.error(401, "s", "请先登录");
		}
		String email = params.optString("email");
		if (email.isEmpty()) {
			return CampusServer.error(400, "s", "请先设置邮箱");
		}
		if (!email.equals(user.optString("email"))) {
			return CampusServer.error(403, "s", "邮箱与设置的不一致");
		}
		JSONArray result = new JSONArray();
		for (JSONObject mail : newestFirst(mails(seed, email), "sentDate")) {
			result.put(new JSONObject(mail.toString()));
		}
		return CampusServer.ok(result);
	}

	/** The mails of the mailbox at this address, none when the seed holds no such mailbox. */
	private static JSONArray mails(JSONObject seed, String email) throws JSONException {
		JSONObject mailbox = seed.getJSONObject("mailboxes").optJSONObject(email);
		return mailbox == null ? new JSONArray() : mailbox.getJSONArray("mails");
	}

	/** The items sorted by a "yyyy-MM-dd HH:mm:ss" field, latest first. */
	private static List<JSONObject> newestFirst(JSONArray items, String dateKey) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.getJSONObject(i));
		}
		list.sort(Comparator.comparing((JSONObject item) -> item.optString(dateKey)).reversed());
		return list;
	}
}
