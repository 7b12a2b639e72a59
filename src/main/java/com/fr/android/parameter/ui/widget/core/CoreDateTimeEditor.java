/*
 * Shows a DatePicker, plus a 24-hour TimePicker that setFormat adds or removes depending on
 * whether the format has an hour letter. setValue moves the pickers to a moment, and getValue
 * formats their fields back into text. Start and end dates are parsed with the format and become
 * the picker's min and max. setFormat should come before setValue and the range setters, because
 * parse reads format and setValue sets hours only when the time picker exists.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Picks a date, and a time when the format has hours. The value is the picked moment in the
 * widget's format (yyyy-MM-dd by default), kept between the start and end dates.
 */
public class CoreDateTimeEditor extends CoreBaseEditor {

	private static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	private final DatePicker datePicker;
	private TimePicker timePicker;
	private String format = DEFAULT_FORMAT;
	private long initialValue;
	private boolean initialSet;

	public CoreDateTimeEditor(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		datePicker = new DatePicker(context);
		datePicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(datePicker);
	}

	public void setFormat(String format) {
		this.format = IFStringUtils.isBlank(format) ? DEFAULT_FORMAT : format;
		// Any H or h adds the time picker, so "yyyy-MM-dd HH:mm" shows one and "yyyy-MM" does not.
		if (this.format.contains("H") || this.format.contains("h")) {
			if (timePicker == null) {
				timePicker = new TimePicker(getContext());
				timePicker.setIs24HourView(true);
				timePicker.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				addView(timePicker);
			}
		} else if (timePicker != null) {
			removeView(timePicker);
			timePicker = null;
		}
	}

	/** The moment shown, in milliseconds; the first value set is the one reset goes back to. */
	public void setValue(long millis) {
		// Only the first call is stored, so later setValue calls don't move the point that reset
		// returns to.
		if (!initialSet) {
			initialValue = millis;
			initialSet = true;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(millis);
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		if (timePicker != null) {
			timePicker.setHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(calendar.get(Calendar.MINUTE));
		}
	}

	public void setStartDate(String startDate) {
		Date date = parse(startDate);
		// Blank or unparseable text leaves the range unchanged.
		if (date != null) {
			datePicker.setMinDate(date.getTime());
		}
	}

	public void setEndDate(String endDate) {
		Date date = parse(endDate);
		if (date != null) {
			datePicker.setMaxDate(date.getTime());
		}
	}

	private Date parse(String text) {
		if (IFStringUtils.isBlank(text)) {
			return null;
		}
		Date date = IFUIHelper.parseDate(text, format);
		// The widget's format is tried first, then the helper's own parsing.
		return date != null ? date : IFUIHelper.parseDate(text);
	}

	public String getValue() {
		Calendar calendar = Calendar.getInstance();
		// Clearing zeroes every field, so without a time picker the moment is midnight, and
		// seconds are always zero.
		calendar.clear();
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		if (timePicker != null) {
			calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
			calendar.set(Calendar.MINUTE, timePicker.getMinute());
		}
		try {
			return new SimpleDateFormat(format).format(calendar.getTime());
		} catch (IllegalArgumentException e) {
			IFLogger.error("bad date format " + format);
			return new SimpleDateFormat(DEFAULT_FORMAT).format(calendar.getTime());
		}
	}

	public void reset() {
		// Before any setValue, reset does nothing.
		if (initialSet) {
			setValue(initialValue);
		}
	}

	@Override
	public void getFocus() {
		datePicker.requestFocus();
	}
}
