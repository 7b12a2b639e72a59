package com.fr.android.parameter.ui.newwidget.view.core.core4write;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.newwidget.view.core.BaseCoreView;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Core view of a fill-in cell: the cell's text on one line, filling the cell. A cell has no
 * label, so the label is only kept. CoreViewFactory builds it itself for most widget types.
 */
public class BaseCoreView4Write extends BaseCoreView {

	protected TextView textView;

	public BaseCoreView4Write(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// Runs before subclass field initialisers, like the form views' initViewUI.
		initViewUI(context);
	}

	protected void initViewUI(Context context) {
		textView = new TextView(context);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		textView.setTextSize(14);
		textView.setPadding(IFHelper.dip2px(context, 3), 0, IFHelper.dip2px(context, 3), 0);
		addView(textView);
	}

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setText(String text) {
		this.text = text;
		textView.setText(text);
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
