package com.fr.android.app.utils;

/**
 * Follows a three-finger move over a screen: the points it passes through, from the first until
 * reset. A move is a swipe once it has gone further than SWIPE pixels from where it began.
 */
public class IFFingerGesture {

	private static final float SWIPE = 200f;

	private boolean started;
	private float startX;
	private float startY;
	private float lastX;
	private float lastY;

	public void reset() {
		started = false;
	}

	public void setEvent(float x, float y) {
		if (!started) {
			started = true;
			startX = x;
			startY = y;
		}
		lastX = x;
		lastY = y;
	}

	public boolean isSwipe() {
		return started && Math.hypot(lastX - startX, lastY - startY) > SWIPE;
	}
}
