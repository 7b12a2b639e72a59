package com.fr.android.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.stable.IFLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A local cache in SQLite of what the client fetched once: report covers (cover_table: id, url,
 * image as base64, keyed by the node id) and map layers (mapplot: mapName, pathMap, imageBounds,
 * versionid, keyed by the map's name).
 */
public class IFCacheManager extends SQLiteOpenHelper {

	private static final String DB_NAME = "fr_cache.db";

	public IFCacheManager(Context context) {
		super(context.getApplicationContext(), DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE cover_table (id TEXT PRIMARY KEY, url TEXT, image TEXT)");
		db.execSQL("CREATE TABLE mapplot (mapName TEXT PRIMARY KEY, pathMap TEXT, imageBounds TEXT, versionid INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert4Table(String table, ContentValues values) {
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/** Updates the row of the values' key. */
	public void update4Table(String table, ContentValues values) {
		String key = "mapplot".equals(table) ? "mapName" : "id";
		SQLiteDatabase db = getWritableDatabase();
		try {
			db.update(table, values, key + " = ?", new String[]{values.getAsString(key)});
		} finally {
			db.close();
		}
	}

	/** The cached cover of a node as {"url","image"}, empty when there is none. */
	public JSONObject getCoverById(String id) {
		return row("SELECT url, image FROM cover_table WHERE id = ?", id);
	}

	/**
	 * The kept map of that name: {"mapName", "versionid", "pathMap": [..], "imageBounds": [..]}, or
	 * an empty object when none is kept.
	 */
	public JSONObject getSelectMap(String mapName) {
		JSONObject map = row("SELECT mapName, pathMap, imageBounds, versionid FROM mapplot WHERE mapName = ?", mapName);
		try {
			if (map.has("versionid")) {
				map.put("pathMap", new JSONArray(map.getString("pathMap")));
				map.put("imageBounds", new JSONArray(map.getString("imageBounds")));
				map.put("versionid", map.getInt("versionid"));
			}
		} catch (JSONException e) {
			IFLogger.error("Unreadable kept map " + mapName + ": " + e.getMessage());
			return new JSONObject();
		}
		return map;
	}

	private JSONObject row(String sql, String id) {
		JSONObject result = new JSONObject();
		SQLiteDatabase db = getReadableDatabase();
		try {
			Cursor cursor = db.rawQuery(sql, new String[]{id});
			try {
				if (cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						result.put(cursor.getColumnName(i), cursor.getString(i));
					}
				}
			} finally {
				cursor.close();
			}
		} catch (JSONException e) {
			// column names are never null
		} finally {
			db.close();
		}
		return result;
	}
}
