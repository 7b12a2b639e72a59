package com.fr.android.form;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public class IFFormActivity4Home extends IFFormActivityWithPath {

	public void jumpToFirst() {
		throw new UnsupportedOperationException();
	}
}
