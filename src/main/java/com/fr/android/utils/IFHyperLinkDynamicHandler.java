package com.fr.android.utils;

/**
 * Receives hyperlinks clicked in a report or form.
 */
public interface IFHyperLinkDynamicHandler {

	/**
	 * A dynamic parameter hyperlink: reload with these parameters.
	 */
	void doHyperLinkDynamic(String paras);

	/**
	 * A hyperlink to a related element (widget or report) named by the second argument.
	 */
	void doRelatedHyperlink(String paras, String target);
}
