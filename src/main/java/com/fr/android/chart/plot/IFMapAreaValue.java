package com.fr.android.chart.plot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The titled values of a map area (or a GIS point), shown in its tip. Options:
 * {"titleValues": [{"title", "value"}]}; none gives no values.
 */
public class IFMapAreaValue {
	private final List<IFMapTitleValue> titleValues = new ArrayList<IFMapTitleValue>();

	public IFMapAreaValue(JSONObject options) {
		JSONArray array = options == null ? null : options.optJSONArray("titleValues");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item != null) {
				titleValues.add(new IFMapTitleValue(item.optString("title"), item.optDouble("value", 0)));
			}
		}
	}

	public IFMapAreaValue(IFMapTitleValue titleValue) {
		titleValues.add(titleValue);
	}

	public int titleValueSize() {
		return titleValues.size();
	}

	public IFMapTitleValue getTitleValue(int index) {
		return titleValues.get(index);
	}
}
