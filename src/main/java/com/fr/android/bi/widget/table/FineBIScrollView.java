package com.fr.android.bi.widget.table;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells a listener each time it scrolls, so another can follow it.
 */
public class FineBIScrollView extends ScrollView {
	private OnScrollChangedListener onScrollListener;

	public FineBIScrollView(Context context) {
		super(context);
	}

	public FineBIScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollChangedListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldX, int oldY) {
		super.onScrollChanged(x, y, oldX, oldY);
		if (onScrollListener != null) {
			onScrollListener.onScrollChanged(x, y, oldX, oldY);
		}
	}

	public interface OnScrollChangedListener {
		void onScrollChanged(int x, int y, int oldX, int oldY);
	}
}
