// Stand-in for the Baidu push SDK's PushManager: records start/stop; the real service needs the vendor's servers.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {
	// Read by tests: how often push was started and stopped, and the last API key given.
	public static int startCount;
	public static int stopCount;
	public static String apiKey;

	public static void startWork(Context context, int loginType, String key) {
		startCount++;
		apiKey = key;
	}

	public static void stopWork(Context context) {
		stopCount++;
	}
}
