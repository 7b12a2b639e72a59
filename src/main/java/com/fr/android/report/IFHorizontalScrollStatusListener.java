package com.fr.android.report;

/**
 * Where a horizontally scrolling page stands, so that a swipe at its ends can change page.
 */
public interface IFHorizontalScrollStatusListener {

	boolean isScroll2Start();

	boolean isScroll2End();
}
