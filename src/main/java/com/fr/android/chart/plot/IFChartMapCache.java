package com.fr.android.chart.plot;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The maps loaded while the app runs (as the local table keeps them), by map name.
 */
public class IFChartMapCache {
	private static final IFChartMapCache INSTANCE = new IFChartMapCache();
	private final Map<String, JSONObject> maps = new HashMap<String, JSONObject>();

	private IFChartMapCache() {
	}

	public static IFChartMapCache getInstance() {
		return INSTANCE;
	}

	/** null for a map not loaded yet. */
	public synchronized JSONObject getMapCache(String mapName) {
		return maps.get(mapName);
	}

	public synchronized void addMapCache(String mapName, JSONObject map) {
		maps.put(mapName, map);
	}
}
