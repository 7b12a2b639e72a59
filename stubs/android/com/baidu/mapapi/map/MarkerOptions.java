// Stand-in for the Baidu map SDK's MarkerOptions: the position of a marker (its icon is not drawn).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MarkerOptions extends OverlayOptions {
	private LatLng position;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Marker(position);
	}
}
