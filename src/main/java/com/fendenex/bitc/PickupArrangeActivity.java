/*
 * Sets the pickup arrangement layout on create, then calls getPickupArrange, whose body only looks
 * up the requestUrl string resource.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.os.Bundle;

/**
 * 接站安排页面
 * 
 */
public class PickupArrangeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickup_arrange);

		getPickupArrange();
	}

	/**
	 * 获取接站安排
	 */
	private void getPickupArrange() {
		getResources().getString(R.string.requestUrl);
	}

}
