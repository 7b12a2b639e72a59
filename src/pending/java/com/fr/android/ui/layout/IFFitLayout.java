package com.fr.android.ui.layout;

import com.fr.android.ui.IFWidget;

import java.util.ArrayList;

/** Compile-only placeholder until the form layouts come into the build (stage 4); not a working job. */
public class IFFitLayout {

	public void doLinkage4Chart(int index) {
		throw new UnsupportedOperationException();
	}

	public ArrayList<IFWidget> getWidgetList() {
		throw new UnsupportedOperationException();
	}
}
