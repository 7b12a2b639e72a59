// Stand-in for the Baidu location SDK's LocationClient: once started, reports the set point below on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	// The position reported, as (latitude, longitude); a test may move it. Default: the main campus.
	public static double latitude = 39.978669;
	public static double longitude = 116.489319;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	// One report a start, delivered later like the device's fix.
	public void start() {
		BDLocation location = new BDLocation(latitude, longitude);
		handler.post(() -> {
			for (BDLocationListener listener : new ArrayList<>(listeners)) {
				listener.onReceiveLocation(location);
			}
		});
	}

	// A report not yet delivered is dropped.
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
