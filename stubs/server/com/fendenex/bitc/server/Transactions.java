// Part of the campus backend stand-in: one group of transactions.
package com.fendenex.bitc.server;

import org.json.JSONException;
import org.json.JSONObject;

/** A group of the campus stand-in's transactions (see CampusServer.GROUPS). */
interface Transactions {
	/**
	 * The answer to tx ({"c":200,"result":...} or an error), or null when tx is not this group's.
	 * userId is the logged-in user the request's k header names, or null; what changes is kept in
	 * seed, which reset() reloads.
	 */
	JSONObject answer(String tx, JSONObject params, String userId, JSONObject seed) throws JSONException;
}
