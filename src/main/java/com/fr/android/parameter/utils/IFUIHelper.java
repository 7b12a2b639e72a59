package com.fr.android.parameter.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers of the parameter, form and report screens: text, dates, alignment, line counts and
 * screen pictures.
 */
public class IFUIHelper {

	private static final String[] DATE_FORMATS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
			"yyyyMMdd", "HH:mm:ss", "HH:mm"
	};

	private static final int DEFAULT_FONT_SIZE = 17;

	/** Left and right padding of a phone label or text area, in dp (8 + 16). */
	private static final int TEXT_PADDING = 24;

	private IFUIHelper() {
	}

	/**
	 * Case-insensitive equality; null equals "".
	 */
	public static boolean equalsNoCap(String str1, String str2) {
		return IFComparatorUtils.equalsNoCap(str1, str2);
	}

	/**
	 * True when the list holds the value, ignoring case. A null list holds nothing.
	 */
	public static boolean listContains(List<String> list, String value) {
		if (list == null) {
			return false;
		}
		for (String item : list) {
			if (equalsNoCap(item, value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the text with the common date and time formats; null when none fits all of it.
	 */
	public static Date parseDate(String text) {
		if (IFStringUtils.isBlank(text)) {
			return null;
		}
		for (String format : DATE_FORMATS) {
			Date date = parseDate(text, format);
			if (date != null) {
				return date;
			}
		}
		return null;
	}

	/**
	 * Reads the text with that SimpleDateFormat pattern; null when the pattern is empty or invalid
	 * or does not fit all of the text.
	 */
	public static Date parseDate(String text, String format) {
		if (IFStringUtils.isBlank(text) || IFStringUtils.isBlank(format)) {
			return null;
		}
		try {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setLenient(false);
			String trimmed = text.trim();
			ParsePosition pos = new ParsePosition(0);
			Date date = dateFormat.parse(trimmed, pos);
			return date != null && pos.getIndex() == trimmed.length() ? date : null;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	/**
	 * Message text from the server as shown in a dialog: null gives "", and "<br>" or a written
	 * "\n" become line breaks.
	 */
	public static String convertStr(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
	}

	/**
	 * A copy of the cover at width x height with the decoration (size x size) in a corner:
	 * 0 bottom right (selected), 1 top right (updated). Without a decoration the cover is returned.
	 */
	public static Bitmap addCornerDecoration(Bitmap cover, Bitmap decoration, int width, int height, int size, int corner) {
		if (cover == null || decoration == null) {
			return cover;
		}
		int w = width > 0 ? width : cover.getWidth();
		int h = height > 0 ? height : cover.getHeight();
		Bitmap result = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(cover, new Rect(0, 0, cover.getWidth(), cover.getHeight()), new Rect(0, 0, w, h), paint);
		int top = corner == 1 ? 0 : h - size;
		canvas.drawBitmap(decoration, new Rect(0, 0, decoration.getWidth(), decoration.getHeight()),
				new Rect(w - size, top, w, top + size), paint);
		return result;
	}

	/**
	 * Width of a screen picture: the screen width less the given pixels.
	 */
	public static int getShareWidth(Context context, int excluded) {
		return Math.max(1, IFContextManager.getScreenWidth(context) - excluded);
	}

	/**
	 * Height of a screen picture: the screen height less the status bar and the given pixels
	 * (title or tool bars).
	 */
	public static int getShareHeight(Context context, int excluded) {
		int statusBar = 0;
		if (context != null) {
			int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
			statusBar = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
		}
		return Math.max(1, IFContextManager.getScreenHeight(context) - statusBar - excluded);
	}

	/**
	 * Takes a width x height picture of the view, keeps it as the share picture and offers it to
	 * the apps that take images.
	 */
	public static void doShareScreen(int width, int height, Context context, View view) {
		if (context == null || view == null) {
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		File file = IFFileDealer.createSharePicture(context, bitmap);
		String uri = null;
		try {
			uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "share", null);
		} catch (RuntimeException e) {
			IFLogger.error("Cannot publish the share picture: " + e.getMessage());
		}
		bitmap.recycle();
		if (uri == null) {
			IFUIMessager.toast(context, file != null ? "图片已保存" : "分享失败", 1500);
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/png");
		send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
		Intent chooser = Intent.createChooser(send, "分享");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}

	/**
	 * A date cell value {"date_milliseconds":n} as text: "yyyy-MM-dd", with the time when it is not
	 * midnight. Other text is returned unchanged.
	 */
	public static String getTimeStr(String value) {
		if (IFStringUtils.isBlank(value)) {
			return value;
		}
		try {
			JSONObject jo = new JSONObject(value.trim());
			if (!jo.has("date_milliseconds")) {
				return value;
			}
			Date date = new Date(jo.optLong("date_milliseconds"));
			String day = new SimpleDateFormat("yyyy-MM-dd").format(date);
			String time = new SimpleDateFormat("HH:mm:ss").format(date);
			return "00:00:00".equals(time) ? day : day + " " + time;
		} catch (JSONException e) {
			return value;
		}
	}

	/**
	 * Horizontal gravity of a widget's text from its "textalign" option: "left", "center" or
	 * "right", or the numbers 2, 0 and 4. Left when absent.
	 */
	public static int getTextAlign(JSONObject options) {
		if (options == null) {
			return Gravity.LEFT;
		}
		Object align = options.opt("textalign");
		if (align == null) {
			align = options.opt("textAlign");
		}
		if (align == null) {
			return Gravity.LEFT;
		}
		String text = align.toString().trim().toLowerCase();
		if ("center".equals(text) || "0".equals(text)) {
			return Gravity.CENTER_HORIZONTAL;
		}
		if ("right".equals(text) || "4".equals(text)) {
			return Gravity.RIGHT;
		}
		return Gravity.LEFT;
	}

	/**
	 * Number of lines the widget's "value" takes at its "fontsize" (sp, 17 by default) in its
	 * "width" (server pixels; the screen width when absent), wrapped lines included. At least 1.
	 */
	public static int getLineCount(Context context, JSONObject options) {
		if (context == null || options == null) {
			return 1;
		}
		String value = options.optString("value");
		if (IFStringUtils.isEmpty(value)) {
			return 1;
		}
		int width = options.optInt("width");
		float avail = width > 0 ? IFHelper.pcPix2MobilePix(context, width) : IFContextManager.getScreenWidth(context);
		avail -= IFHelper.dip2px(context, TEXT_PADDING);
		Paint paint = new Paint();
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				options.optInt("fontsize", DEFAULT_FONT_SIZE), context.getResources().getDisplayMetrics()));
		int lines = 0;
		for (String paragraph : value.split("\n", -1)) {
			float textWidth = paint.measureText(paragraph);
			lines += avail > 0 ? Math.max(1, (int) Math.ceil(textWidth / avail)) : 1;
		}
		return Math.max(1, lines);
	}

	/**
	 * Adds "\nlabel: error" to the message so far. Every entry starts with the line break, the
	 * first one too: callers cut the first character once all entries are in.
	 */
	public static String makeWrapStr(String message, String label, String error) {
		StringBuilder sb = new StringBuilder(message == null ? "" : message);
		sb.append('\n');
		if (IFStringUtils.isNotBlank(label)) {
			sb.append(label).append(": ");
		}
		if (error != null) {
			sb.append(error);
		}
		return sb.toString();
	}
}
