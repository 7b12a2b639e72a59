package com.fr.android.app.activity;

import android.os.Bundle;
import android.view.View;

import com.fr.android.tools.BugTraceActivity;

/**
 * About: the client's name, version and copyright; back or close leaves.
 */
public class IFAboutActivity4Phone extends BugTraceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IFAboutUI4Phone about = new IFAboutUI4Phone(this);
		about.setOnCloseClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(about);
	}
}
