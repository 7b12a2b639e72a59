package com.fr.android.report;

/**
 * What a horizontal swipe over a report page does.
 */
public interface IFSwipeListener {

	/** A long swipe from the left edge: leave the report. */
	void leave();

	/** Swipe right at the page's left end: the previous page. */
	void gotoLastPage();

	/** Swipe left at the page's right end: the next page. */
	void gotoNextPage();
}
