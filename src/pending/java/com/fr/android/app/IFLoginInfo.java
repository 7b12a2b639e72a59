package com.fr.android.app;

import android.content.Context;

/** Compile-only placeholder until the login screens come into the build (stage 8); not a working job. */
public class IFLoginInfo {

	public static final IFLoginInfo getInstance(Context c) {
		throw new UnsupportedOperationException();
	}

	public String getServerUrl() {
		throw new UnsupportedOperationException();
	}

	public String getCookie() {
		throw new UnsupportedOperationException();
	}
}
