package com.fr.android.parameter.ui.newwidget.view.core.core4write;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.fr.android.stable.IFUIConstants;

/**
 * Check box in a fill-in cell: the text beside a box that is ticked when the value is "true".
 * It only shows the state; the cell's editor changes it.
 */
public class CoreCheckboxView4Write extends BaseCoreView4Write {

	protected CheckBox checkBox;

	public CoreCheckboxView4Write(Context context) {
		super(context);
	}

	@Override
	protected void initViewUI(Context context) {
		checkBox = new CheckBox(context);
		checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBox.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		checkBox.setTextSize(14);
		checkBox.setClickable(false);
		checkBox.setFocusable(false);
		addView(checkBox);
	}

	@Override
	public void setText(String text) {
		this.text = text;
		checkBox.setText(text);
	}

	@Override
	public void setValue(String value) {
		this.value = value;
		checkBox.setChecked(Boolean.parseBoolean(value));
	}
}
