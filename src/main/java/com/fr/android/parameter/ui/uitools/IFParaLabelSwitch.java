package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.view.View;

import com.fr.android.stable.IFResourceUtil;

/**
 * Row of a check box parameter: its text and an on/off switch instead of a value.
 */
public class IFParaLabelSwitch extends IFParaLabel4Pad {

	private boolean on;

	public IFParaLabelSwitch(Context context) {
		super(context);
		valueView.setVisibility(View.GONE);
		setSwitch(false);
	}

	/** "true" turns the switch on, anything else off. */
	@Override
	public void setValue(String value) {
		super.setValue(value);
		setSwitch(Boolean.parseBoolean(value));
	}

	/** The switch shows the value, so the icon of the parameter is not needed. */
	@Override
	public void setIcon(int resId) {
	}

	private void setSwitch(boolean on) {
		this.on = on;
		iconView.setImageResource(IFResourceUtil.getDrawableId(getContext(), on ? "switch_on" : "switch_off"));
		iconView.setVisibility(View.VISIBLE);
	}

	public boolean isOn() {
		return on;
	}
}
