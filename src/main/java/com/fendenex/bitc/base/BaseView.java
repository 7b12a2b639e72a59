/*
 * Contract for screens that can show and dismiss a progress indicator.
 */
package com.fendenex.bitc.base;

public interface BaseView{
	public void showProgress();
	public void dismissProgress();
}
