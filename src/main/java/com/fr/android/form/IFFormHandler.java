/*
 * Callbacks, beside the hyperlink ones it extends, for showing parameters, a form, collecting.
 */
package com.fr.android.form;

import com.fr.android.utils.IFHyperLinkDynamicHandler;

/**
 * Receives the form toolbar actions.
 */
public interface IFFormHandler extends IFHyperLinkDynamicHandler {
	void doShowParameter();

	void doShowForm(String paras);

	void doCollect();
}
