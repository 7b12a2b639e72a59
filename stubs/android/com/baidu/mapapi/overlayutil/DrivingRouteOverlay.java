// Stand-in for the driving route overlay of Baidu's map demo: marks both ends of a DrivingRouteLine.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.List;

public class DrivingRouteOverlay extends OverlayManager {
	private DrivingRouteLine line;

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(DrivingRouteLine line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(line);
	}
}
