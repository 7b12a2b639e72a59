package com.fr.android.chart.plot;

import org.json.JSONObject;

/**
 * An area plot's series, filled down to its base.
 */
public class IFDataSeries4Area extends IFDataSeries {
	public IFDataSeries4Area(JSONObject options) {
		super(options);
	}
}
