package com.fr.android.parameter.ui.uitools;

/**
 * A report or form toolbar: filter, collect (favourite) and submit buttons.
 */
public interface IFToolBar {

	/**
	 * Sets the icon of the collect button (a drawable id).
	 */
	void setCollectIcon(int resid);

	void hideFilter(boolean hide);

	void hideCollect();

	void hideSubmit();
}
