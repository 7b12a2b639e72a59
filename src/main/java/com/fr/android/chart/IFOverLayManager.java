package com.fr.android.chart;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.overlayutil.OverlayManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a GIS map's markers on the Baidu map together, and fits the map to them.
 */
public class IFOverLayManager extends OverlayManager {
	private List<OverlayOptions> options = new ArrayList<OverlayOptions>();

	public IFOverLayManager(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(List<OverlayOptions> options) {
		this.options = options;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return options;
	}
}
