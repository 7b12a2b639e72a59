package com.fr.android.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.fr.android.report.IFDoubleTapListener;
import com.fr.android.report.IFHorizontalScrollStatusListener;

/**
 * The horizontal scroller around a report grid. It tells its scroll position to a listener (the
 * frozen-row strip follows it), says whether it stands at either end (for swipe paging), and
 * takes two-finger gestures away from the grid to zoom the page.
 */
public class IFHorizontalScrollView extends HorizontalScrollView implements IFHorizontalScrollStatusListener {

	/**
	 * Told the new horizontal scroll position after each scroll.
	 */
	public interface OnScrollListener {
		void onScroll(int scrollX);
	}

	private OnScrollListener onScrollListener;
	private IFDoubleTapListener doubleTapListener;
	/** set while a two-finger gesture is running */
	private boolean zooming;

	public IFHorizontalScrollView(Context context) {
		super(context);
		setHorizontalScrollBarEnabled(false);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	/**
	 * The page's zoom listener: it gets the two-finger gestures over the page.
	 */
	public void registerDoubleTapListener(IFDoubleTapListener listener) {
		this.doubleTapListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			onScrollListener.onScroll(l);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (doubleTapListener != null && ev.getPointerCount() > 1) {
			zooming = true;
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (zooming || (doubleTapListener != null && ev.getPointerCount() > 1)) {
			zooming = true;
			doubleTapListener.scale(ev);
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				zooming = false;
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean isScroll2Start() {
		return getScrollX() <= 0;
	}

	@Override
	public boolean isScroll2End() {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		return child == null || getScrollX() + getWidth() - getPaddingLeft() - getPaddingRight() >= child.getWidth();
	}
}
