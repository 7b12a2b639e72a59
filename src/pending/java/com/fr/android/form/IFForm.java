package com.fr.android.form;

import com.fr.android.ui.IFWidget;

import java.util.List;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public abstract class IFForm {

	public List<IFWidget> getWidgets() {
		throw new UnsupportedOperationException();
	}
}
