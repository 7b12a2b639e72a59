// Stand-in for the report server's side of the reporting client's own screens (fr.md §2 R17-R23): a second, older servlet, the user who logged in, the report tree in folders with a BI node, report covers and each user's favourites, from the "clientApp" key of report-seed.json.
package com.fendenex.bitc.server;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The client sends no cookie on its op/cmd calls, so the user of the last good login is the one
 * whose favourites the tree shows and the favourite calls change. Favourites live in memory until
 * the report stand-in's reset().
 */
final class ReportTree {

	private final JSONObject seed;
	/** user -> favourite id -> node id */
	private final Map<String, Map<Integer, Integer>> favourites = new HashMap<String, Map<Integer, Integer>>();
	private int favouriteCount;
	private String user = "";

	ReportTree(JSONObject seed) throws JSONException {
		this.seed = seed == null ? new JSONObject() : seed;
		JSONObject kept = this.seed.optJSONObject("favourites");
		for (Iterator<String> it = kept == null ? new JSONObject().keys() : kept.keys(); it.hasNext();) {
			String name = it.next();
			JSONArray ids = kept.getJSONArray(name);
			for (int i = 0; i < ids.length(); i++) {
				of(name).put(++favouriteCount, ids.getInt(i));
			}
		}
	}

	private Map<Integer, Integer> of(String name) {
		Map<Integer, Integer> mine = favourites.get(name);
		if (mine == null) {
			mine = new LinkedHashMap<Integer, Integer>();
			favourites.put(name, mine);
		}
		return mine;
	}

	/** R17 on the older servlet: a version below the one the client needs. */
	boolean isOldServlet(String path) {
		return path.equals(seed.optString("oldServlet", null));
	}

	JSONObject oldServer() {
		try {
			return new JSONObject().put("version", seed.optString("oldVersion"));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** R18 went through: later calls are this user's. Returns the server's home page. */
	String login(String name) {
		user = name;
		return seed.optString("homePage");
	}

	/**
	 * R19: the report and form nodes (flat, as the report stand-in lists them) put into the seed's
	 * folders, the nodes of no folder and the BI nodes after them; the user's favourites carry
	 * their favoriteid, a node with a cover its mobileCoverId.
	 */
	JSONArray tree(JSONArray flat) throws JSONException {
		Map<Integer, JSONObject> nodes = new LinkedHashMap<Integer, JSONObject>();
		for (int i = 0; i < flat.length(); i++) {
			nodes.put(flat.getJSONObject(i).getInt("id"), flat.getJSONObject(i));
		}
		JSONArray bi = seed.optJSONArray("bi");
		for (int i = 0; bi != null && i < bi.length(); i++) {
			JSONObject node = bi.getJSONObject(i);
			nodes.put(node.getInt("id"), new JSONObject().put("id", node.getInt("id")).put("text", node.getString("text")).put("type", 7)
					.put("nodeicon", "bi").put("showType", -1).put("hasChildren", false).put("url", node.optString("url")));
		}
		for (Map.Entry<Integer, Integer> favourite : of(user).entrySet()) {
			JSONObject node = nodes.get(favourite.getValue());
			if (node != null) {
				node.put("favoriteid", favourite.getKey());
			}
		}
		JSONObject covers = seed.optJSONObject("covers");
		for (Iterator<String> it = covers == null ? new JSONObject().keys() : covers.keys(); it.hasNext();) {
			JSONObject node = nodes.get(Integer.valueOf(it.next()));
			if (node != null) {
				node.put("mobileCoverId", "cover/" + node.getInt("id") + ".png");
			}
		}
		JSONArray root = folders(seed.optJSONArray("folders"), nodes);
		for (JSONObject rest : nodes.values()) {
			root.put(rest);
		}
		return root;
	}

	/** Each folder {"id","text","children":[node id or folder…]}; a node placed is taken from the map. */
	private static JSONArray folders(JSONArray items, Map<Integer, JSONObject> nodes) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; items != null && i < items.length(); i++) {
			Object item = items.get(i);
			if (item instanceof JSONObject) {
				JSONObject folder = (JSONObject) item;
				result.put(new JSONObject().put("id", folder.getInt("id")).put("text", folder.getString("text")).put("type", 0)
						.put("hasChildren", true).put("ChildNodes", folders(folder.getJSONArray("children"), nodes)));
			} else if (nodes.containsKey(((Number) item).intValue())) {
				result.put(nodes.remove(((Number) item).intValue()));
			}
		}
		return result;
	}

	/** R22: module_addfavorite (id: a node) answers the new favourite's id, module_removefavorite (ids: favourites) empty text. */
	String favourite(boolean add, Map<String, String> fields) {
		Map<Integer, Integer> mine = of(user);
		if (add) {
			int node = Integer.parseInt(fields.getOrDefault("id", "").trim());
			for (Map.Entry<Integer, Integer> kept : mine.entrySet()) {
				if (kept.getValue() == node) {
					return String.valueOf(kept.getKey());
				}
			}
			mine.put(++favouriteCount, node);
			return String.valueOf(favouriteCount);
		}
		for (String id : fields.getOrDefault("ids", "").split(",")) {
			mine.remove(Integer.valueOf(id.trim()));
		}
		return "";
	}

	/** R21: the cover image (base64) of the node whose mobileCoverId is asked for. */
	String cover(String coverId) {
		JSONObject covers = seed.optJSONObject("covers");
		String id = coverId == null ? "" : coverId.replaceAll("\\D", "");
		return covers == null ? "" : covers.optString(id);
	}

	/** R23: the check value a tree link carries (fr_check_url), one per user and node. */
	String checkUrl(Map<String, String> fields) {
		return Integer.toHexString((user + "/" + fields.get("id")).hashCode());
	}
}
