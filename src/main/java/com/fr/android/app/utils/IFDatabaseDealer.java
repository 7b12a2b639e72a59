/*
 * Keeps servers in one SQLite table that is opened fresh for each call and closed before
 * returning, so no connection is shared between calls. Reads go through query, which maps rows to
 * IFLoginInfo with the highest id first; writes go through update, which inserts or updates
 * depending on whether a where clause is given. The selected flag marks the server last chosen:
 * setSelectedServer clears it on every row before setting one, and getSelectedServer falls back to
 * the newest row.
 */
package com.fr.android.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The servers the client knows, kept in SQLite with the name and password last used on each and
 * which one is selected. The first row is the built-in server of the app's settings
 * (reportServerName, reportServerUrl), of type "0": it can't be edited or deleted. Servers the
 * user adds are of type "1". Lists come newest first.
 */
public class IFDatabaseDealer {

	private static final String DB_NAME = "fr_server.db";
	private static final String TABLE = "server_table";
	private static final String COLUMNS = "id, name, url, type, username, password";
	private static final String TYPE_BUILT_IN = "0";
	private static final String TYPE_ADDED = "1";

	private IFDatabaseDealer() {
	}

	private static final class Helper extends SQLiteOpenHelper {
		private final Context context;

		Helper(Context context) {
			// Version 1 with an empty onUpgrade: the schema and the built-in row are made only by
			// onCreate on a fresh database.
			super(context.getApplicationContext(), DB_NAME, null, 1);
			this.context = context.getApplicationContext();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// The selected column is filtered on but is not in COLUMNS, so it is never read into
			// IFLoginInfo.
			db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, url TEXT NOT NULL,"
					+ " type TEXT NOT NULL, username TEXT, password TEXT, selected INTEGER NOT NULL DEFAULT 0)");
			String url = IFResourceUtil.getString(context, "reportServerUrl");
			// With no configured URL the table starts empty and holds no built-in row.
			if (IFStringUtils.isNotEmpty(url)) {
				ContentValues values = new ContentValues();
				values.put("name", IFResourceUtil.getString(context, "reportServerName"));
				values.put("url", url);
				values.put("type", TYPE_BUILT_IN);
				values.put("selected", 1);
				db.insert(TABLE, null, values);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private static SQLiteDatabase open(Context context) {
		return new Helper(context).getWritableDatabase();
	}

	private static List<IFLoginInfo> query(Context context, String where, String[] args) {
		List<IFLoginInfo> result = new ArrayList<IFLoginInfo>();
		SQLiteDatabase db = open(context);
		try {
			// where is pasted into the SQL, so callers put placeholders there and values in args;
			// ids descend, so the latest insert comes first.
			Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM " + TABLE + (where == null ? "" : " WHERE " + where)
					+ " ORDER BY id DESC", args);
			try {
				while (cursor.moveToNext()) {
					IFLoginInfo info = new IFLoginInfo();
					// Column indexes follow the order of COLUMNS.
					info.setServerId(cursor.getString(0));
					info.setServerName(cursor.getString(1));
					info.setServerUrl(cursor.getString(2));
					info.setServerType(cursor.getString(3));
					info.setUsername(cursor.getString(4));
					info.setPassword(cursor.getString(5));
					result.add(info);
				}
			} finally {
				cursor.close();
			}
		} finally {
			db.close();
		}
		return result;
	}

	private static IFLoginInfo first(List<IFLoginInfo> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** Newest first. */
	public static List<IFLoginInfo> getServerList(Context context) {
		return query(context, null, null);
	}

	/** null when no server has that id. */
	public static IFLoginInfo getServerInfo(Context context, String id) {
		// String.valueOf turns a null id into the text "null", which matches no integer id, so the
		// result is null.
		return first(query(context, "id = ?", new String[]{String.valueOf(id)}));
	}

	public static boolean isServerExists(Context context, String name) {
		// Only an exact name match counts; the URL is not compared.
		return !query(context, "name = ?", new String[]{name}).isEmpty();
	}

	public static void insertServerInfo(Context context, String name, String url) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		values.put("type", TYPE_ADDED);
		// New rows take selected 0 from the column default and have no user name or password.
		update(context, values, null, null);
	}

	public static void modifyServerInfo(Context context, String id, String name, String url) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("url", url);
		update(context, values, "id = ?", new String[]{id});
	}

	/** Keeps the name and password last used on the server. */
	public static void insertUserInfo(Context context, IFLoginInfo info) {
		ContentValues values = new ContentValues();
		values.put("username", info.getUsername());
		values.put("password", info.getPassword());
		// Writes onto the row of the info's server id; an id matching no row changes nothing.
		update(context, values, "id = ?", new String[]{info.getServerId()});
	}

	public static void deleteServerInfo(Context context, String id) {
		SQLiteDatabase db = open(context);
		try {
			db.delete(TABLE, "id = ?", new String[]{id});
		} finally {
			db.close();
		}
	}

	/** The server last logged in to, else the newest; null when none is kept. */
	public static IFLoginInfo getSelectedServer(Context context) {
		// If several rows have 1, the highest id wins by the query order; with none, the newest
		// server is returned even though it is unmarked.
		IFLoginInfo selected = first(query(context, "selected = 1", null));
		return selected != null ? selected : first(getServerList(context));
	}

	public static void setSelectedServer(Context context, String id) {
		SQLiteDatabase db = open(context);
		try {
			ContentValues values = new ContentValues();
			values.put("selected", 0);
			// Clearing every row first keeps at most one row selected; an id matching no row
			// leaves none selected.
			db.update(TABLE, values, null, null);
			values.put("selected", 1);
			db.update(TABLE, values, "id = ?", new String[]{id});
		} finally {
			db.close();
		}
	}

	/** Inserts when where is null, else updates the rows it selects. */
	private static void update(Context context, ContentValues values, String where, String[] args) {
		SQLiteDatabase db = open(context);
		try {
			// An insert ignores args.
			if (where == null) {
				db.insert(TABLE, null, values);
			} else {
				db.update(TABLE, values, where, args);
			}
		} finally {
			db.close();
		}
	}
}
