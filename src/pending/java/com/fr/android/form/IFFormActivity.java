package com.fr.android.form;

import android.app.Activity;

import com.fr.android.parameter.ui.widget.IFParaBaseEditor;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public class IFFormActivity extends Activity {

	public void onFragParaReturn(int index, IFParaBaseEditor editor) {
		throw new UnsupportedOperationException();
	}
}
