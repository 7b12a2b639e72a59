// Stand-in for the transit route overlay of Baidu's map demo: marks both ends of a TransitRouteLine.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.search.route.TransitRouteLine;

import java.util.List;

public class TransitRouteOverlay extends OverlayManager {
	private TransitRouteLine line;

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine line) {
		this.line = line;
	}

	@Override
	public List<OverlayOptions> getOverlayOptions() {
		return routeOptions(line);
	}
}
