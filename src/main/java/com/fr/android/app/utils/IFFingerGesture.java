package com.fr.android.app.utils;

/**
 * Follows a three-finger move over a screen: where it began and where it is, until reset.
 */
public class IFFingerGesture {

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
}
