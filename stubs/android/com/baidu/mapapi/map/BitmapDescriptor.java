// Stand-in for the Baidu map SDK's BitmapDescriptor: an opaque marker icon; the stand-in map draws nothing.
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	BitmapDescriptor() {
	}
}
