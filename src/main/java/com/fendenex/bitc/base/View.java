/*
 * Contract for screens that show or hide progress and display short toast messages.
 */
package com.fendenex.bitc.base;

public interface View{
	public void showProgress();
	public void hideProgress();
	public void showToast(String msg);
}
