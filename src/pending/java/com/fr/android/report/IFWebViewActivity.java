package com.fr.android.report;

import android.app.Activity;

/** Compile-only placeholder until the report screens are built (stage 3); not a working job. */
public class IFWebViewActivity extends Activity {
}
