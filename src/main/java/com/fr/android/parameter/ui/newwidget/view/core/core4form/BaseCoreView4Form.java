package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.newwidget.view.core.BaseCoreView;

/**
 * Base of the core views of form widgets. A form lays out its own labels, so the label is only
 * kept; label, text and value are stored here and subclasses show what they need.
 */
public abstract class BaseCoreView4Form extends BaseCoreView {

	public BaseCoreView4Form(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		// Runs before subclass field initialisers: the views built here must not be assigned again
		// by an initialiser.
		initViewUI(context);
	}

	/**
	 * Builds the child views of the row.
	 */
	protected abstract void initViewUI(Context context);

	@Override
	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public void setValue(String value) {
		this.value = value;
	}
}
