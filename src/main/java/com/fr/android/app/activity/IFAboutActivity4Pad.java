package com.fr.android.app.activity;

/**
 * About on a pad: the phone's page, which fills the screen either way.
 */
public class IFAboutActivity4Pad extends IFAboutActivity4Phone {
}
