// Stand-in for the Baidu map SDK's GeoCoder: answers on the main thread from a table of places or "lng,lat" text, no network.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {
	// Known addresses; a test may add some. Any other address is found only if it reads "lng,lat".
	public static final Map<String, LatLng> places = new HashMap<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// The listener is read when the answer is delivered, so it may be set after this call.
	public boolean geocode(GeoCodeOption option) {
		GeoCodeResult result = new GeoCodeResult(locate(option.address), option.address);
		return handler.post(() -> listener.onGetGeoCodeResult(result));
	}

	// Answers not yet delivered are dropped.
	public void destroy() {
		handler.removeCallbacksAndMessages(null);
	}

	private static LatLng locate(String address) {
		if (places.containsKey(address)) {
			return places.get(address);
		}
		String[] lngLat = String.valueOf(address).split(",");
		try {
			return lngLat.length == 2 ? new LatLng(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim())) : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
