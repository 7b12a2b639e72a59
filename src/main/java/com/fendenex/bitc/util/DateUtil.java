package com.fendenex.bitc.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	/** Month format of salary months (SalaryInfo.payoffTime), e.g. "201703". */
	private static final String MONTH_PATTERN = "yyyyMM";

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Returns null when the text does not match the pattern.
	 */
	public static Date parseDate(String dateStr, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Monday of the week holding date (weeks run Monday to Sunday); the time of day is kept.
	 */
	public static Date getMonday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// SUNDAY is 1, MONDAY 2: days since Monday
		int offset = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		cal.add(Calendar.DAY_OF_MONTH, -offset);
		return cal.getTime();
	}

	/**
	 * date plus days (negative goes back).
	 */
	public static Date getDay(Date date, int days) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/**
	 * Today's day of month, unpadded ("5"), as the plan week cells show it.
	 */
	public static String getToday() {
		return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Weekday label ("星期一") of a date given as text in pattern.
	 */
	public static String getDayOfWeek(String dateStr, String pattern) {
		Date date = parseDate(dateStr, pattern);
		if (date == null) {
			return "";
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return WEEK_DAYS[cal.get(Calendar.DAY_OF_WEEK) - 1];
	}

	/** Month before yearMonth ("yyyyMM"). */
	public static String getPreMonth(String yearMonth) {
		return addMonth(yearMonth, -1);
	}

	/** Month after yearMonth ("yyyyMM"). */
	public static String getNextMonth(String yearMonth) {
		return addMonth(yearMonth, 1);
	}

	private static String addMonth(String yearMonth, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(parseDate(yearMonth, MONTH_PATTERN));
		cal.add(Calendar.MONTH, months);
		return formatDate(cal.getTime(), MONTH_PATTERN);
	}

	public static int getCurrentYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}
}
