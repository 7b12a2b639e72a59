/*
 * Callbacks FunctionPresenter uses to hide progress and display the loaded menu items.
 */
package com.fendenex.bitc.function.view;

import com.fendenex.bitc.menu.model.MenuItem;

import java.util.List;

public interface FunctionView {
	void hideProgress();
	void showMenu(List<MenuItem> menuItemList);
}
