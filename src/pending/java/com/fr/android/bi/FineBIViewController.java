package com.fr.android.bi;

import android.app.Activity;

/** Compile-only placeholder until the BI screens come into the build (stage 7); not a working job. */
public class FineBIViewController extends Activity {
}
