package com.fr.android.report.event;

/**
 * Actions of a report page's toolbars, carried out by the screen that shows the page.
 */
public interface Operator {

	/** Shows the parameter panel again. */
	void doFilter();

	/** Adds the report to the favourites or removes it. */
	void doCollection();

	/** Opens the page overview. */
	void showPages();

	/** Goes to the previous page. */
	void doLastPage();

	/** Goes to the next page, if there is one of totalPages. */
	void doNextPage(int totalPages);
}
