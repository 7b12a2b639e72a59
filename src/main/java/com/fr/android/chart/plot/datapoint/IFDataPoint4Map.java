package com.fr.android.chart.plot.datapoint;

import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

/**
 * An area (or point) of a map: its series is the map it lies on, its category the area's name.
 * It may drill down to the map of another layer. Options: {"layerTo": map name, "mapAreaValue",
 * "hyperlink": [links]}.
 */
public class IFDataPoint4Map extends IFDataPoint {
	private final IFMapAreaValue areaValue;
	private String categoryOriginalName;
	private String nameLayerTo;

	public IFDataPoint4Map(int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName, IFMapAreaValue areaValue) {
		super(seriesIndex, categoryIndex, (String) null, value, seriesName, categoryName);
		this.areaValue = areaValue;
		this.categoryOriginalName = categoryName;
	}

	public IFDataPoint4Map(int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName, JSONObject options) {
		this(seriesIndex, categoryIndex, value, seriesName, categoryName, options == null || !options.has("mapAreaValue")
				? null : new IFMapAreaValue(options.optJSONObject("mapAreaValue")));
		if (options != null) {
			nameLayerTo = options.optString("layerTo", null);
			setHyperlinks(options.optJSONArray("hyperlink"));
		}
	}

	/** The name the map's paths know the area by. */
	@Override
	public String getCategoryOriginalName() {
		return categoryOriginalName;
	}

	public void setCategoryOriginalName(String categoryOriginalName) {
		this.categoryOriginalName = categoryOriginalName;
	}

	public boolean isHasNextTo() {
		return IFStringUtils.isNotEmpty(nameLayerTo);
	}

	public String getNameLayerTo() {
		return nameLayerTo;
	}

	/** null when the area has no titled values. */
	public IFMapAreaValue getAreaValue() {
		return areaValue;
	}
}
