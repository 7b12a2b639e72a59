/*
 * Turns one-finger horizontal swipes into page changes or leaving. At touch-down,
 * dispatchTouchEvent records the start X and whether the content is scrolled to its start or end.
 * It then feeds moves to a GestureDetector, whose onScroll checks the drag against thresholds and
 * calls the swipe listener.
 */
package com.fr.android.report;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFTouchEventManager;

public class IFReportMainBasePage extends LinearLayout implements IFTouchEventManager{

	/**
	 * PAGE_LENGTH is the least drag in dp for a page change. LEFT_WIDTH is the edge zone in dp
	 * where a long swipe must begin in order to leave.
	 */
	public final static int PAGE_LENGTH = 100;
	public final static int DIVIDER = 5;
	public static final int LEFT_WIDTH = 30;
	
	private IFHorizontalScrollStatusListener horizontalScrollStatusListener;
	private IFSwipeListener swipeListener;
	
	private float startX = -1;

	private boolean isAtStart = false;
	private boolean isAtEnd = false;
	
	private GestureDetector gestureDetector = new GestureDetector(this);

	public void setHorizontalScrollStatusListener(
			IFHorizontalScrollStatusListener horizontaListener) {
		this.horizontalScrollStatusListener = horizontaListener;
	}

	public IFReportMainBasePage(Context context) {
		super(context);
	}

	public void setSwipeListener(IFSwipeListener swipeListener) {
		this.swipeListener = swipeListener;
	}
	
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Multi-touch gestures skip swipe handling entirely.
		if(event.getPointerCount() > 1){
			return super.dispatchTouchEvent(event);
		}
		// Boundary states are sampled once per gesture, so a swipe counts as at-start only if the
		// content was already there at touch-down.
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getRawX();
			if (horizontalScrollStatusListener != null) {
				isAtStart = horizontalScrollStatusListener.isScroll2Start();
				isAtEnd = horizontalScrollStatusListener.isScroll2End();
			}
		}
		if(event.getAction() == MotionEvent.ACTION_MOVE){
			onTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = event.getRawX();
		}
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Returning true makes onTouchEvent claim the down event, so later moves of the gesture keep
	 * reaching this view.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		super.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		
		// A long swipe from the left edge leaves, shorter swipes at a scroll boundary change page
		float dx = e2.getRawX() - startX;
		// On a phone at density 2 with a 1080 px screen, the threshold is 200 px. A 300 px right
		// drag at start calls gotoLastPage. A 600 px drag leaves only if it began within 60 px of
		// the left edge, and otherwise does nothing. Pads also need more than a fifth of the
		// width, 216 px here.
		if (swipeListener != null && startX >= 0) {
			if (isAtStart && (dx > IFHelper.dip2px(getContext(), PAGE_LENGTH))){
				if(dx > (IFContextManager.getScreenWidth(getContext()) >> 1)) {
					if(startX <= IFHelper.dip2px(getContext(), LEFT_WIDTH)){
						swipeListener.leave();
					}
				} else {
					if(IFContextManager.isPad()) {
						if(dx > IFContextManager.getScreenWidth(getContext()) / 5) {
							swipeListener.gotoLastPage();
						}
					} else {
						swipeListener.gotoLastPage();
					}
				}
				
			} else if ((isAtEnd && (dx < -IFHelper.dip2px(getContext(), PAGE_LENGTH)))) {
				if(IFContextManager.isPad()){
					if(dx < -(IFContextManager.getScreenWidth(getContext()) / 5)) {
						swipeListener.gotoNextPage();
					}
				} else {
					swipeListener.gotoNextPage();
				}
			}
		}
		return super.onTouchEvent(e2);
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent arg0) {
		return false;
	}
}
