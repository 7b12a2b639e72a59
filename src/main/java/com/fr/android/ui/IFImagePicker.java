/*
 * File widget that shows its value, a text of chosen files, or a gray hint when that is empty, and
 * opens the image chooser on a tap. createRenderer builds the text view once and then sets the
 * value from the options. setValue, setText and reset all go through the same display update, and
 * getValue and getText return the same stored text.
 */
package com.fr.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.imageupload.IFImageSelectActivity;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * A file widget ("file"): shows the chosen files, or the hint, and opens the image chooser when
 * tapped.
 */
public class IFImagePicker extends IFWidget {
	private TextView view;
	private String value;
	private String hint;
	private boolean singleSelect;

	public IFImagePicker(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(final Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		// Built once: later calls with new options only refresh the value below, so the hint and
		// singleSelect keep their first values.
		if (view == null) {
			hint = options.optString("watermark");
			singleSelect = options.optBoolean("singleFile", false);
			view = new TextView(context);
			view.setGravity(Gravity.CENTER_VERTICAL);
			int padding = IFHelper.dip2px(context, 10);
			view.setPadding(padding, 0, padding, 0);
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The context must be an Activity; request code 200 sends the chooser's result
					// to that activity's onActivityResult, not to this widget.
					Intent intent = new Intent(context, IFImageSelectActivity.class);
					intent.putExtra("isSubmit", false);
					intent.putExtra("value", value);
					intent.putExtra("singleSelect", singleSelect);
					((Activity) context).startActivityForResult(intent, 200);
				}
			});
		}
		setValue(options.optString("value"));
		return view;
	}

	@Override
	public void setValue(String value) {
		// null counts as empty, so after any setValue getValue returns text rather than null;
		// empty shows the hint in gray, anything else the value in black.
		this.value = value == null ? "" : value;
		if (IFStringUtils.isEmpty(this.value)) {
			view.setText(hint);
			view.setTextColor(Color.GRAY);
		} else {
			view.setText(this.value);
			view.setTextColor(Color.BLACK);
		}
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public String getText() {
		return value;
	}

	@Override
	public void setText(String text) {
		setValue(text);
	}

	@Override
	public void reset() {
		setValue("");
	}

	@Override
	public int getWidgetMinimumHeight() {
		return IFHelper.dip2px(getContext(), 40);
	}
}
