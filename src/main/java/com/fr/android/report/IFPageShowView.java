package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

/**
 * The cells of one report page as a vertical list of page items (blocks of rows, each drawn by
 * IFPageShowAdapter). A tap goes to the cell under the finger; a double tap and a two-finger
 * pinch zoom the page through the page's IFDoubleTapListener.
 */
public class IFPageShowView extends ListView {

	private final IFPageShowAdapter adapter;
	private final IFDoubleTapListener doubleTapListener;
	private final GestureDetector gestureDetector;
	/** set while a two-finger gesture is running */
	private boolean zooming;

	public IFPageShowView(Context context, org.mozilla.javascript.Context jsCx, List<IFPageItemCaches> items, IFDoubleTapListener doubleTapListener) {
		super(context);
		this.doubleTapListener = doubleTapListener;
		setBackgroundColor(Color.TRANSPARENT);
		setCacheColorHint(Color.TRANSPARENT);
		setDivider(null);
		setDividerHeight(0);
		setSelector(new ColorDrawable(Color.TRANSPARENT));
		setVerticalScrollBarEnabled(true);
		setOverScrollMode(View.OVER_SCROLL_NEVER);
		adapter = new IFPageShowAdapter(context, items);
		setAdapter(adapter);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return clickCellAt(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (IFPageShowView.this.doubleTapListener != null) {
					IFPageShowView.this.doubleTapListener.doDoubleTap(e);
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Zooms the drawn cells; the items take the new size at the next layout.
	 */
	public void resetCurrentScale(float scale) {
		adapter.setScale(scale);
		adapter.notifyDataSetChanged();
		requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (doubleTapListener != null && (zooming || ev.getPointerCount() > 1)) {
			if (!zooming) {
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				gestureDetector.onTouchEvent(cancel);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			zooming = true;
			doubleTapListener.scale(ev);
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				zooming = false;
			}
			return true;
		}
		gestureDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}

	/**
	 * Hands the tap to the cell under it, in the item's own unzoomed coordinates.
	 */
	private boolean clickCellAt(MotionEvent e) {
		int x = (int) e.getX();
		int y = (int) e.getY();
		int position = pointToPosition(x, y);
		if (position == INVALID_POSITION) {
			return false;
		}
		View child = getChildAt(position - getFirstVisiblePosition());
		if (!(child instanceof IFPageShowAdapter.PageItemView)) {
			return false;
		}
		IFPageShowAdapter.PageItemView item = (IFPageShowAdapter.PageItemView) child;
		IFCell cell = item.cellAt(x - child.getLeft(), y - child.getTop());
		if (cell == null) {
			return false;
		}
		MotionEvent local = MotionEvent.obtain(e);
		local.offsetLocation(-child.getLeft(), -child.getTop());
		cell.clickHandler(local);
		local.recycle();
		return true;
	}
}
