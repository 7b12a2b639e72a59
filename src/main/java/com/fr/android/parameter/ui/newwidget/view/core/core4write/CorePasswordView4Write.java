package com.fr.android.parameter.ui.newwidget.view.core.core4write;

import android.content.Context;

/**
 * Password in a fill-in cell: one asterisk per character is shown, the text itself is kept.
 */
public class CorePasswordView4Write extends BaseCoreView4Write {

	public CorePasswordView4Write(Context context) {
		super(context);
	}

	@Override
	public void setText(String text) {
		this.text = text;
		textView.setText(text == null ? null : text.replaceAll(".", "*"));
	}
}
