package com.fr.android.chart.base;

import com.fr.android.stable.IFStringUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns date-like values into dates.
 */
public class IFDateUtils {

	private static final String[] FORMATS = {
			"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd",
			"yyyyMMdd", "HH:mm:ss"
	};

	private IFDateUtils() {
	}

	/**
	 * A Date is returned as is, a Calendar gives its time and a Number counts milliseconds. Text
	 * is read only when parseText is set: a {"date_milliseconds":n} object, a number of
	 * milliseconds, or one of the common date formats. Anything else gives null.
	 */
	public static Date object2Date(Object obj, boolean parseText) {
		if (obj instanceof Date) {
			return (Date) obj;
		}
		if (obj instanceof Calendar) {
			return ((Calendar) obj).getTime();
		}
		if (obj instanceof Number) {
			return new Date(((Number) obj).longValue());
		}
		if (obj == null || !parseText) {
			return null;
		}
		return parse(obj.toString());
	}

	private static Date parse(String value) {
		String text = value.trim();
		if (IFStringUtils.isEmpty(text)) {
			return null;
		}
		if (text.startsWith("{")) {
			try {
				JSONObject jo = new JSONObject(text);
				return jo.has("date_milliseconds") ? new Date(jo.optLong("date_milliseconds")) : null;
			} catch (JSONException e) {
				return null;
			}
		}
		if (text.matches("-?\\d{9,}")) {
			return new Date(Long.parseLong(text));
		}
		for (String format : FORMATS) {
			SimpleDateFormat dateFormat = new SimpleDateFormat(format);
			dateFormat.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date date = dateFormat.parse(text, pos);
			if (date != null && pos.getIndex() == text.length()) {
				return date;
			}
		}
		return null;
	}
}
