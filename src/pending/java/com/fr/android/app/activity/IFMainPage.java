package com.fr.android.app.activity;

import android.app.Activity;

/** Compile-only placeholder until the SDK's main pages come into the build (stage 8); not a working job. */
public class IFMainPage extends Activity {

	public void jumpToSecond() {
		throw new UnsupportedOperationException();
	}
}
