package com.fr.android.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.fr.android.stable.IFLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Picture files of the client in the app's private storage: report covers (thumbnails of the
 * last view of a report) and the picture of a screen to share.
 */
public class IFFileDealer {

	private static final String COVER_DIR = "covers";
	private static final String SHARE_DIR = "share";
	private static final String SHARE_FILE = "share.png";
	private static final int QUALITY = 100;

	private IFFileDealer() {
	}

	/**
	 * Saves the cover of a report as PNG. coverId is the server plus the report id. Returns the
	 * file, or null when it could not be written.
	 */
	public static File createCoverFile(Context context, Bitmap bitmap, String coverId) {
		return write(bitmap, getCover(context, coverId));
	}

	/**
	 * The cover file of that id; it need not exist yet. Ids are URLs, so the name is their hash.
	 */
	public static File getCover(Context context, String coverId) {
		return new File(dir(context, COVER_DIR), hash(coverId) + ".png");
	}

	/**
	 * Saves the picture to share, replacing the previous one. Returns the file, or null.
	 */
	public static File createSharePicture(Context context, Bitmap bitmap) {
		return write(bitmap, getSharePicture(context));
	}

	/**
	 * The file of the picture to share; it need not exist yet.
	 */
	public static File getSharePicture(Context context) {
		return new File(dir(context, SHARE_DIR), SHARE_FILE);
	}

	private static File dir(Context context, String name) {
		File dir = new File(context.getFilesDir(), name);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			IFLogger.error("Cannot create folder " + dir);
		}
		return dir;
	}

	private static File write(Bitmap bitmap, File file) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.PNG, QUALITY, out)) {
				IFLogger.error("Cannot write picture " + file);
				return null;
			}
			out.flush();
			return file;
		} catch (IOException e) {
			IFLogger.error(e.getMessage(), e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
	}

	private static String hash(String id) {
		String text = id == null ? "" : id;
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return Integer.toHexString(text.hashCode());
		}
	}
}
