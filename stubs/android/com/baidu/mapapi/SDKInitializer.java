// Stand-in for the Baidu map SDK's SDKInitializer: nothing to load, the stand-in map needs no native libraries.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
