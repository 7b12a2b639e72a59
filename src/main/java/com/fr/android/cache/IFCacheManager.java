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
 * What the client keeps of the server's data on the device, in a local database: the maps of map
 * charts (table "mapplot": mapName, pathMap and imageBounds as JSON text, versionid).
 */
public class IFCacheManager {
	private static final String DB_NAME = "fr_cache.db";
	private static final int DB_VERSION = 1;
	private static final String MAP_TABLE = "mapplot";

	private final Helper helper;

	private static final class Helper extends SQLiteOpenHelper {
		Helper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + MAP_TABLE + " (mapName TEXT PRIMARY KEY, pathMap TEXT, imageBounds TEXT, versionid INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public IFCacheManager(Context context) {
		helper = new Helper(context);
	}

	/**
	 * The kept map of that name: {"mapName", "versionid", "pathMap": [..], "imageBounds": [..]}, or
	 * an empty object when none is kept.
	 */
	public JSONObject getSelectMap(String mapName) {
		JSONObject map = new JSONObject();
		Cursor cursor = helper.getReadableDatabase().query(MAP_TABLE, new String[]{"pathMap", "imageBounds", "versionid"},
				"mapName = ?", new String[]{mapName}, null, null, null);
		try {
			if (cursor.moveToFirst()) {
				map.put("mapName", mapName);
				map.put("pathMap", new JSONArray(cursor.getString(0)));
				map.put("imageBounds", new JSONArray(cursor.getString(1)));
				map.put("versionid", cursor.getInt(2));
			}
		} catch (JSONException e) {
			IFLogger.error("Unreadable kept map " + mapName + ": " + e.getMessage());
			return new JSONObject();
		} finally {
			cursor.close();
			helper.close();
		}
		return map;
	}

	/** Keeps the row (a row of the same key is replaced). */
	public void insert4Table(String table, ContentValues values) {
		helper.getWritableDatabase().insertWithOnConflict(checked(table), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		helper.close();
	}

	/** Changes the kept row of the same map name. */
	public void update4Table(String table, ContentValues values) {
		helper.getWritableDatabase().update(checked(table), values, "mapName = ?", new String[]{values.getAsString("mapName")});
		helper.close();
	}

	private static String checked(String table) {
		if (!MAP_TABLE.equals(table)) {
			throw new IllegalArgumentException("No such table: " + table);
		}
		return table;
	}
}
