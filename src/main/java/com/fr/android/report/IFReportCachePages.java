package com.fr.android.report;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.fr.android.utils.IFContextManager;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pictures of the report pages seen so far, for the page overview: one bitmap of the screen's
 * size per report and page, the least recently used dropped beyond MAX_PAGES.
 */
public class IFReportCachePages {

	private static final int MAX_PAGES = 20;

	private static final LinkedHashMap<String, Bitmap> PAGES = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > MAX_PAGES) {
				recycle(eldest.getValue());
				return true;
			}
			return false;
		}
	};

	private IFReportCachePages() {
	}

	private static String key(int pageIndex, String reportID) {
		return reportID + "#" + pageIndex;
	}

	public static synchronized boolean isContainsPageIndex(int pageIndex, String reportID) {
		return PAGES.containsKey(key(pageIndex, reportID));
	}

	/**
	 * Width of a page picture: the screen's width, 0 before a screen is known.
	 */
	public static int getCacheBitmapWidth() {
		DisplayMetrics metrics = metrics();
		return metrics == null ? 0 : metrics.widthPixels;
	}

	/**
	 * Height of a page picture: the screen's height, 0 before a screen is known.
	 */
	public static int getCacheBitmapHeight() {
		DisplayMetrics metrics = metrics();
		return metrics == null ? 0 : metrics.heightPixels;
	}

	public static synchronized void cacheReportPageBitmap(Bitmap bitmap, int pageIndex, String reportID) {
		if (bitmap == null) {
			return;
		}
		Bitmap old = PAGES.put(key(pageIndex, reportID), bitmap);
		if (old != bitmap) {
			recycle(old);
		}
	}

	/**
	 * The picture of that page, or null when it was never cached.
	 */
	public static synchronized Bitmap getCacheReportBitmap(int pageIndex, String reportID) {
		Bitmap bitmap = PAGES.get(key(pageIndex, reportID));
		return bitmap == null || bitmap.isRecycled() ? null : bitmap;
	}

	/**
	 * Forgets the pictures of one report, e.g. after new parameter values changed its pages.
	 */
	public static synchronized void clearPageCaches(String reportID) {
		String prefix = reportID + "#";
		for (Iterator<Map.Entry<String, Bitmap>> it = PAGES.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Bitmap> entry = it.next();
			if (entry.getKey().startsWith(prefix)) {
				recycle(entry.getValue());
				it.remove();
			}
		}
	}

	private static DisplayMetrics metrics() {
		Context context = IFContextManager.getDeviceContext();
		return context == null ? null : context.getResources().getDisplayMetrics();
	}

	private static void recycle(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
