package com.fr.android.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fr.android.utils.IFContextManager;

/**
 * The client's own start screen: it opens the server list (the pad's or the phone's) and closes.
 * isOutAppUsing tells the report and form screens that they were opened by another app (through
 * LoadAppFromURLActivity) rather than from the client's report lists: they then offer no
 * favourites, and back leaves without asking. Starting here clears it.
 */
public class IFWelcome extends Activity {

	public static boolean isOutAppUsing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOutAppUsing = false;
		IFContextManager.registerDeviceContext(this);
		startActivity(new Intent(this, IFContextManager.isPad() ? IFServerPage4Pad.class : IFServerPage.class));
		finish();
	}
}
