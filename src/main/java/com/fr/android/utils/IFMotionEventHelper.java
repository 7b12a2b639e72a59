/*
 * Static helpers and shared constants for touch handling: tap and double-tap thresholds, event
 * codes, and distance calculations on MotionEvent coordinates.
 */
package com.fr.android.utils;

import android.util.FloatMath;
import android.view.MotionEvent;

/**
 * 手势helper
 */
public class IFMotionEventHelper {

    /**
     * In milliseconds; isSingleTap uses it as the upper limit from press to event.
     */
    public static final int SINGLE_CLICK_TIME = 200;

    public static final int SINGLE_CLICK_DISTANCE = 10;

    public static final int DOUBLE_CLICK_TIME = 300;

    public static final  int DOUBLE_CLICK_DISTANCE = 20;

    public final static int NATIVE_DRAG = 23;
    public final static int NATIVE_DROP = 29;

    public final static int NATIVE_EVENT_LONG_CLICK = 13;

    public final static int NATIVE_EVENT_CLICK = 11;

    public final static int NATIVE_EVENT_SWIPE_LEFT = 17;

    public final static int NATIVE_EVENT_SWIPE_RIGHT = 19;

    /**
     * Distance between the first two pointers, e.g. pointers at (0,0) and (3,4) give 5. With fewer
     * than two pointers it returns 0, which callers cannot tell apart from two pointers at the
     * same spot.
     */
    public static float get2PointerDistance(MotionEvent e) {
        if (e.getPointerCount() >= 2) {
            final float x = e.getX(0) - e.getX(1);
            final float y = e.getY(0) - e.getY(1);
            return FloatMath.sqrt(x * x + y * y);
        }
        return 0;
    }

    /**
     * Measures from the gesture's down time to this event's time, so a 150 ms press counts as a
     * tap and a 200 ms one does not; a null event gives false.
     */
    public static boolean isSingleTap(MotionEvent e) {
        return e != null && Math.abs(e.getEventTime() - e.getDownTime()) < SINGLE_CLICK_TIME;
    }

    /**
     * Plain Euclidean distance between (ox, oy) and (nx, ny), e.g. (1,1) to (4,5) gives 5.
     */
    public static float getDistance(float ox, float oy, float nx, float ny) {
        float x = ox - nx;
        float y = oy - ny;
        return FloatMath.sqrt(x * x + y * y);
    }
}
