package com.fr.android.parameter.widgetattach;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;

import java.util.ArrayList;

/**
 * What a form widget shows on the form itself: its value, or its hint while empty. Editing
 * happens in the editor the form layout opens on a tap, so this view takes no input.
 */
public abstract class IFAbsFormParaWidgetAttacher extends LinearLayout {
	protected TextView valueView;
	protected String value = "";
	protected String hint = "";
	protected String delimiter = ",";
	protected ArrayList<String> items = new ArrayList<String>();

	public IFAbsFormParaWidgetAttacher(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int padding = IFHelper.dip2px(context, getPaddingDip());
		setPadding(padding, 0, padding, 0);
		valueView = new TextView(context);
		valueView.setSingleLine(true);
		valueView.setEllipsize(TextUtils.TruncateAt.END);
		valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTextSizeSp());
		valueView.setGravity(Gravity.CENTER_VERTICAL);
		addView(valueView, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		showValue();
	}

	/** Text size of the value; pad attachers use a larger one. */
	protected float getTextSizeSp() {
		return 15;
	}

	protected int getPaddingDip() {
		return 10;
	}

	public void setValue(String value) {
		this.value = value == null ? "" : value;
		showValue();
	}

	public String getValue() {
		return value;
	}

	/** Same field as the value: the shown text is the value. */
	public void setText(String text) {
		setValue(text);
	}

	public void setHint(String hint) {
		this.hint = hint == null ? "" : hint;
		showValue();
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public void setItems(ArrayList<String> items) {
		this.items = items == null ? new ArrayList<String>() : items;
	}

	/** The text shown for the current value. */
	protected String getShownText() {
		return value;
	}

	protected void showValue() {
		String shown = getShownText();
		if (shown == null || shown.length() == 0) {
			valueView.setText(hint);
			valueView.setTextColor(Color.GRAY);
		} else {
			valueView.setText(shown);
			valueView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		valueView.setEnabled(enabled);
	}
}
