package com.fr.android.bi.model;

import org.json.JSONObject;

/**
 * A detail widget: the rows of its data themselves, each row's fields in the order of its x
 * dimensions, shown by the table client as a plain table (the first dimension as row headers).
 */
public class BIDetailStatisticsWidget extends BIStatisticsWidget {

	@Override
	public void parseJSON(JSONObject ob) {
		super.parseJSON(ob);
		mobileType = 12;
	}
}
