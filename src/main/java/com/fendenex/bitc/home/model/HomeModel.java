/*
 * Contract for loading the home screen's picture URLs, reported through a listener.
 */
package com.fendenex.bitc.home.model;

public interface HomeModel {
    void getPic(HomeModelListener listener);
}
