package com.fr.android.app.utils;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A title bar of three parts: a view at the left, a title in the centre and a view at the right.
 * Subclasses may replace the parts in their constructor; the bar places whatever parts it holds
 * when it is shown.
 */
public class IFUITitle extends RelativeLayout {

	public View leftView;
	public View centerView;
	public View rightView;

	public IFUITitle(Context context) {
		super(context);
		leftView = new android.widget.ImageView(context);
		centerView = new android.widget.TextView(context);
		rightView = new View(context);
	}

	@Override
	protected void onAttachedToWindow() {
		place(leftView, RelativeLayout.ALIGN_PARENT_LEFT);
		place(centerView, RelativeLayout.CENTER_IN_PARENT);
		place(rightView, RelativeLayout.ALIGN_PARENT_RIGHT);
		super.onAttachedToWindow();
	}

	private void place(View view, int rule) {
		if (view != null && view.getParent() == null) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			params.addRule(rule, RelativeLayout.TRUE);
			addView(view, params);
		}
	}
}
