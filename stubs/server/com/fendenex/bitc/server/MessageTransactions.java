// Part of the campus backend stand-in: the message inbox, the contact list and sending messages.
package com.fendenex.bitc.server;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A020004 inbox, A020002 mark read, A024001 contacts and A024002 send. The seed's "messages" hold
 * every user's messages (receiverId names whose); each user's contact groups are drawn from the
 * users, one group for each userType of "contactGroups"; names are those of the user records.
 */
final class MessageTransactions implements Transactions {

	private static final DateTimeFormatter SEND_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

	@Override
	public JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException {
		switch (tx) {
		case "A020004":
		case "A020002":
		case "A024001":
		case "A024002":
			break;
		default:
			return null;
		}
		if (CampusServer.user(seed, userId) == null) {
			return CampusServer.error(401, "i", "请先登录");
		}
		switch (tx) {
		case "A020004":
			return inbox(params, userId, seed);
		case "A020002":
			return markRead(params, userId, seed);
		case "A024001":
			return CampusServer.ok(contacts(seed, userId));
		default:
			return send(params, userId, seed);
		}
	}

	/** A group for each of contactGroups with the other users of its userType; groups left empty are left out. */
	private static JSONArray contacts(JSONObject seed, String userId) throws JSONException {
		JSONArray groups = seed.getJSONArray("contactGroups");
		JSONArray users = seed.getJSONArray("users");
		JSONArray result = new JSONArray();
		for (int i = 0; i < groups.length(); i++) {
			JSONArray members = new JSONArray();
			for (int j = 0; j < users.length(); j++) {
				JSONObject user = users.getJSONObject(j);
				if (user.getString("userType").equals(groups.getJSONObject(i).getString("userType"))
						&& !user.getString("userId").equals(userId)) {
					JSONObject member = new JSONObject();
					member.put("memberId", user.getString("userId"));
					member.put("memberName", user.getString("userName"));
					members.put(member);
				}
			}
			if (members.length() > 0) {
				JSONObject group = new JSONObject();
				group.put("groupName", groups.getJSONObject(i).getString("groupName"));
				group.put("members", members);
				result.put(group);
			}
		}
		return result;
	}

	/** How many of the user's messages are unread: the login's unReadCount. */
	static int unread(JSONObject seed, String userId) throws JSONException {
		JSONArray messages = seed.getJSONArray("messages");
		int count = 0;
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			if (message.getString("receiverId").equals(userId) && message.getInt("isRead") == 0) {
				count++;
			}
		}
		return count;
	}

	/** The user's messages, newest first, paged by a 1-based start and size. */
	private static JSONObject inbox(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray messages = seed.getJSONArray("messages");
		int start = Math.max(params.optInt("start", 1), 1);
		int size = params.optInt("size", 20);
		JSONArray page = new JSONArray();
		int index = 0;
		// the seed and sending keep the newest last
		for (int i = messages.length() - 1; i >= 0 && page.length() < size; i--) {
			JSONObject message = messages.getJSONObject(i);
			if (message.getString("receiverId").equals(userId) && ++index >= start) {
				JSONObject item = new JSONObject(message.toString());
				item.remove("receiverId");
				item.put("senderName", CampusServer.user(seed, message.getString("senderId")).getString("userName"));
				page.put(item);
			}
		}
		return CampusServer.ok(page);
	}

	private static JSONObject markRead(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray messages = seed.getJSONArray("messages");
		for (int i = 0; i < messages.length(); i++) {
			JSONObject message = messages.getJSONObject(i);
			if (message.getString("id").equals(params.optString("id")) && message.getString("receiverId").equals(userId)) {
				message.put("isRead", 1);
				return CampusServer.ok(null);
			}
		}
		return CampusServer.error(404, "i", "消息不存在");
	}

	/** One unread, untitled message for each receiver, who must be among the sender's contacts. */
	private static JSONObject send(JSONObject params, String userId, JSONObject seed) throws JSONException {
		JSONArray userList = params.optJSONArray("userList");
		String content = params.optString("content").trim();
		if (userList == null || userList.length() == 0 || content.isEmpty()) {
			return CampusServer.error(400, "i", "收件人和内容不能为空");
		}
		Set<String> contacts = new LinkedHashSet<String>();
		JSONArray groups = contacts(seed, userId);
		for (int i = 0; i < groups.length(); i++) {
			JSONArray members = groups.getJSONObject(i).getJSONArray("members");
			for (int j = 0; j < members.length(); j++) {
				contacts.add(members.getJSONObject(j).getString("memberId"));
			}
		}
		// a contact ticked in two groups gets the message once
		Set<String> receivers = new LinkedHashSet<String>();
		for (int i = 0; i < userList.length(); i++) {
			if (!contacts.contains(userList.getString(i))) {
				return CampusServer.error(403, "i", "收件人不在联系人中: " + userList.getString(i));
			}
			receivers.add(userList.getString(i));
		}
		JSONArray messages = seed.getJSONArray("messages");
		long id = 0;
		for (int i = 0; i < messages.length(); i++) {
			id = Math.max(id, messages.getJSONObject(i).getLong("id"));
		}
		String now = LocalDateTime.now().format(SEND_TIME);
		for (String receiver : receivers) {
			JSONObject message = new JSONObject();
			message.put("id", ++id);
			message.put("receiverId", receiver);
			message.put("senderId", userId);
			message.put("sendTime", now);
			message.put("title", "");
			message.put("content", content);
			message.put("isRead", 0);
			messages.put(message);
		}
		return CampusServer.ok(null);
	}
}
