package com.fr.android.ui;

/**
 * Answer of an asynchronous request: a JSONObject, JSONArray or String, or a failure.
 */
public interface Callback<T> {

	void load(T result);

	void loadFail();
}
