package com.fx.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

/**
 * Year and month picker: a spinner-style DatePickerDialog with the day column hidden, so the
 * listener always gets day 1.
 */
public class CustomerDatePickerDialog extends DatePickerDialog {

	public CustomerDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear) {
		// The Holo theme gives the spinner picker, whose day column can be hidden.
		super(context, android.R.style.Theme_Holo_Light_Dialog, callBack, year, monthOfYear, 1);
		View dayView = getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
		if (dayView != null) {
			dayView.setVisibility(View.GONE);
		}
	}
}
