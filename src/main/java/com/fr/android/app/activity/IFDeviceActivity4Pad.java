package com.fr.android.app.activity;

/**
 * Device management on a pad: the phone's page, which fills the screen either way.
 */
public class IFDeviceActivity4Pad extends IFDeviceActivity {
}
