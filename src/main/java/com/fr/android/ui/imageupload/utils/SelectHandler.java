package com.fr.android.ui.imageupload.utils;

/**
 * Told when the choice of pictures changed, to show how many are chosen.
 */
public interface SelectHandler {

	void syncSelectedNum();
}
