package com.fr.android.form;

import com.fr.android.base.IFBaseViewActivity;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public abstract class IFBaseFormViewActivity extends IFBaseViewActivity {

	public void onFragmentReturn(String tag) {
		throw new UnsupportedOperationException();
	}
}
