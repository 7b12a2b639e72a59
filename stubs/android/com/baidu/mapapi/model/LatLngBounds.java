// Stand-in for the Baidu map SDK's LatLngBounds: the box around the points included; empty gives a NaN centre.
package com.baidu.mapapi.model;

public class LatLngBounds {
	private final LatLng northeast;
	private final LatLng southwest;

	private LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public LatLng getCenter() {
		return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
	}

	public static class Builder {
		private double north = Double.NEGATIVE_INFINITY, east = Double.NEGATIVE_INFINITY;
		private double south = Double.POSITIVE_INFINITY, west = Double.POSITIVE_INFINITY;

		public Builder include(LatLng point) {
			north = Math.max(north, point.latitude);
			south = Math.min(south, point.latitude);
			east = Math.max(east, point.longitude);
			west = Math.min(west, point.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
