/*
 * Screen contract the home presenter fills with menu items and picture URLs.
 */
package com.fendenex.bitc.home.view;

import com.fendenex.bitc.menu.model.MenuItem;

import java.util.List;

public interface MainView {

    void showMenu(List<MenuItem> menuItemList);

    void showPic(String[] imageUrl);
}
