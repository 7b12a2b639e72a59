package com.fr.android.report.event;

import org.json.JSONObject;

/**
 * Answer of a parameter panel: the first page loaded with the chosen parameters, or cancel.
 */
public interface SelectListener {

	void onOK(JSONObject data);

	void onCancel();
}
