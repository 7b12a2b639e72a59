/*
 * Callback that receives the picture URLs once the home model has loaded them.
 */
package com.fendenex.bitc.home.model;

public interface HomeModelListener {
    void getPicSuccess(String[] imageUrl);
}
