package com.fr.android.activity;

import android.app.Activity;

/** Compile-only placeholder until the reporting client's screens are built; not a working job. */
public class LoadAppFromURLActivity extends Activity {
}
