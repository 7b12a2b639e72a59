/*
 * Static conversions between date strings and epoch milliseconds, from a JSON array to a string
 * list, and from such a list to a key-value map.
 */
package com.fr.android.utils;

import com.fr.android.stable.IFLogger;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

public class IFValueConverter {

	/**
	 * A parse failure is logged and yields 0, the same value as the epoch instant itself.
	 */
	public static long time2Long(String time, String formatter){
		SimpleDateFormat dateFormat = new SimpleDateFormat(formatter);
		Date d = null;
		try {
			d = dateFormat.parse(time);
		} catch (ParseException e) {
			IFLogger.error(e.getMessage());
		}
		return d == null ? 0 : d.getTime();
	}

	public static String long2Time(long timeLong, String formatter){
		DateFormat formatter2 = new SimpleDateFormat(formatter);
		return formatter2.format(timeLong);
	}
	
	/**
	 * A null array yields an empty list, and each element is read with optString.
	 */
	public static ArrayList<String> JSONArray2List(JSONArray jsonArray) {
		ArrayList<String> list = new ArrayList<String>();
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				list.add(jsonArray.optString(i));
			}
		}
		return list;
	}

	/**
	 * Reads the list as alternating key and value: [a, 1, b, 2] gives {a=1, b=2}, and a repeated
	 * key keeps its last value. The list needs an even length, and an empty list returns null
	 * rather than an empty map.
	 */
	public static HashMap<String, String> list2Map(ArrayList<String> valueList) {
		HashMap<String, String> valueMAp = null;
		if (!valueList.isEmpty()) {
			valueMAp = new HashMap<String, String>();
			for (int i = 0; i < valueList.size(); i+=2) {
				valueMAp.put(valueList.get(i), valueList.get(i+1));
			}
		}
		return valueMAp;
	}


}
