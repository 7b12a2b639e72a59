package com.fr.android.form;

import android.app.Activity;

/** Compile-only placeholder until the form screens come into the build (stage 4); not a working job. */
public class IFFormActivity extends Activity {
}
