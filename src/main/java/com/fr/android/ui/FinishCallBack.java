package com.fr.android.ui;

/**
 * Answer of a request whose caller handles failures itself: it gets the response body and the
 * error.
 */
public interface FinishCallBack<T> {

	void load(T result);

	void loadFail(String response, Throwable error);
}
