package com.fr.android.report;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * The page overview on pads and on phones held sideways: the same cover flow, kept in landscape.
 */
public class IFGalleryActivityHorizontal extends IFGalleryActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		super.onCreate(savedInstanceState);
	}
}
