/*
 * Wraps a one-line EditText with a hint, centred vertically, for plain or password text. input is
 * protected so subclasses can change its input type, as the number editor does.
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
 * One-line text input with a watermark, optionally masked.
 */
public class CoreTextEditor extends CoreBaseEditor {

	protected EditText input;

	public CoreTextEditor(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		int padding = IFHelper.dip2px(context, 15);
		setPadding(padding, padding, padding, padding);
		input = new EditText(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		input.setTextSize(17);
		input.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		input.setHintTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		input.setGravity(Gravity.CENTER_VERTICAL);
		input.setSingleLine(true);
		addView(input);
	}

	public void setValue(String value) {
		input.setText(value == null ? "" : value);
		// The caret moves to the end of the new text, so for "abc" it sits at 3.
		input.setSelection(input.getText().length());
	}

	public String getValue() {
		return input.getText().toString();
	}

	public void setWaterMark(String watermark) {
		input.setHint(watermark == null ? "" : watermark);
	}

	public void setPasswdMode() {
		// This replaces the whole input type, so it overwrites flags set earlier, such as a
		// subclass's number flags.
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	}

	public void hideKeyboard() {
		hideKeyboard(input);
	}

	@Override
	public void getFocus() {
		input.requestFocus();
		// The field is focused before the keyboard is shown for it.
		showKeyboard(input);
	}
}
