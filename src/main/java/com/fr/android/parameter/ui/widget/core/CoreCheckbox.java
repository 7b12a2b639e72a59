/*
 * Shows one switch image whose state lives in the checked field. A tap on the image flips it, and
 * the string setValue and getValue convert the state from and to "true" or "false".
 */
package com.fr.android.parameter.ui.widget.core;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * An on/off switch; a tap toggles it. The value is "true" or "false".
 */
public class CoreCheckbox extends CoreBaseEditor {

	private final ImageView switchView;
	private boolean checked;

	public CoreCheckbox(Context context) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = IFHelper.dip2px(context, 15);
		setPadding(padding, padding, padding, padding);
		switchView = new ImageView(context);
		switchView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 60), IFHelper.dip2px(context, 36)));
		switchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips through setValue so the field and the image change together.
				setValue(!checked);
			}
		});
		addView(switchView);
		// Starts off, so the image is set before any value arrives.
		setValue(false);
	}

	public void setValue(boolean checked) {
		this.checked = checked;
		switchView.setImageResource(IFResourceUtil.getDrawableId(getContext(), checked ? "switch_on" : "switch_off"));
	}

	/** "true" (any case) checks it, anything else unchecks it. */
	public void setValue(String value) {
		setValue(Boolean.parseBoolean(value));
	}

	public String getValue() {
		// Always lower-case "true" or "false", whatever case the value was set with.
		return String.valueOf(checked);
	}

	@Override
	public void getFocus() {
		switchView.requestFocus();
	}
}
