/*
 * Wraps a multi-line EditText with a hint, text anchored top-left and at least five lines.
 * setValue and getValue pass the text straight through, and getFocus focuses the field and shows
 * the keyboard.
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Multi-line text input with a watermark.
 */
public class CoreTextArea extends CoreBaseEditor {

	private static final int MIN_LINES = 5;

	private final EditText input;

	public CoreTextArea(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		int padding = IFHelper.dip2px(context, 15);
		setPadding(padding, padding, padding, padding);
		input = new EditText(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setTextSize(17);
		input.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		input.setHintTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setSingleLine(false);
		// This keeps the box five lines tall even when it is empty.
		input.setMinLines(MIN_LINES);
		// Top gravity starts the text at the first line instead of centring it in the tall box.
		input.setGravity(Gravity.TOP | Gravity.LEFT);
		addView(input);
	}

	public void setValue(String value) {
		// Null is shown as empty text, so getValue then returns "".
		input.setText(value == null ? "" : value);
	}

	public String getValue() {
		return input.getText().toString();
	}

	public void setWaterMark(String watermark) {
		input.setHint(watermark == null ? "" : watermark);
	}

	public void hideKeyboard() {
		hideKeyboard(input);
	}

	@Override
	public void getFocus() {
		input.requestFocus();
		showKeyboard(input);
	}
}
