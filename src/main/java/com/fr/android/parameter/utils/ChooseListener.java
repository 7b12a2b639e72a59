package com.fr.android.parameter.utils;

/**
 * Told when a single-choice editor has picked its item.
 */
public interface ChooseListener {

	void doAfterChoose();
}
