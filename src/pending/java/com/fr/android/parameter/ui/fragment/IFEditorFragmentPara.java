package com.fr.android.parameter.ui.fragment;

/** Compile-only placeholder until the parameter editor screen comes into the build (stage 4); not a working job. */
public class IFEditorFragmentPara extends IFEditorFragment {

	public IFEditorFragmentPara() {
		throw new UnsupportedOperationException();
	}
}
