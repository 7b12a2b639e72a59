package com.fr.android.utils;

import android.view.GestureDetector;

/**
 * A view that reads its own gestures (taps, double taps, scrolls and flings) through a
 * GestureDetector.
 */
public interface IFTouchEventManager extends GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
}
