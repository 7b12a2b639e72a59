// Stand-in for the overlay helper of Baidu's map demo: adds its overlays to a BaiduMap, removes them, centres on them.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {
	protected final BaiduMap mBaiduMap;
	private final List<Overlay> overlays = new ArrayList<>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	// What addToMap puts on the map.
	public abstract List<OverlayOptions> getOverlayOptions();

	public void addToMap() {
		removeFromMap();
		for (OverlayOptions options : getOverlayOptions()) {
			overlays.add(mBaiduMap.addOverlay(options));
		}
	}

	public void removeFromMap() {
		for (Overlay overlay : overlays) {
			overlay.remove();
		}
		overlays.clear();
	}

	// Centres the map on the markers added; there is no view size to fit a zoom level to.
	public void zoomToSpan() {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (Overlay overlay : overlays) {
			if (overlay instanceof Marker) {
				builder.include(((Marker) overlay).getPosition());
			}
		}
		if (!overlays.isEmpty()) {
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(builder.build().getCenter()));
		}
	}

	// The marker click is left to other listeners.
	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}

	// A marker at each end of a route.
	static List<OverlayOptions> routeOptions(RouteLine line) {
		List<OverlayOptions> options = new ArrayList<>();
		if (line != null) {
			options.add(new MarkerOptions().position(line.getStarting().getLocation()));
			options.add(new MarkerOptions().position(line.getTerminal().getLocation()));
		}
		return options;
	}
}
