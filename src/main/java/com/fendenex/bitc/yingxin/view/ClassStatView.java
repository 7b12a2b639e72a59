/*
 * View contract with a single callback, showData, which takes no arguments.
 */
package com.fendenex.bitc.yingxin.view;

public interface ClassStatView {
    void showData();
}
