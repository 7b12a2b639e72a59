package com.fr.android.report;

import android.view.MotionEvent;

/**
 * Zoom gestures over a report page: double tap, and two-finger pinch.
 */
public interface IFDoubleTapListener {

	void doDoubleTap(MotionEvent event);

	/**
	 * A touch event that may belong to a pinch; true when it was used for zooming.
	 */
	boolean scale(MotionEvent event);
}
