package com.fr.android.report;

import com.fr.android.app.utils.IFRotationHelper;

/** Compile-only placeholder until the SDK's home screens come into the build (stage 8); not a working job. */
public class IFReportActivity4Home extends IFReportActivityWithPath {

	public IFRotationHelper rotateHelper;

	public void jumpToFirst() {
		throw new UnsupportedOperationException();
	}
}
