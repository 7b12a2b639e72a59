package com.fendenex.bitc.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	/**
	 * File path of a picked file's Uri: the path of a file:// Uri, the MediaStore data column of a
	 * content:// Uri, or else a copy of the content in the cache directory. Null if none works.
	 */
	public static String getPath(Context context, Uri uri) {
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (index >= 0 && cursor.getString(index) != null) {
					return cursor.getString(index);
				}
			}
		} catch (Exception e) {
			// Providers without a data column (e.g. documents) are copied below.
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return copyToCache(context, uri);
	}

	private static String copyToCache(Context context, Uri uri) {
		File file = new File(context.getCacheDir(), "pick_" + System.currentTimeMillis());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
