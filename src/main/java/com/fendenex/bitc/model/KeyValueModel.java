package com.fendenex.bitc.model;

import com.fendenex.bitc.base.ModelCallback;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a text/value list (result [{text, value}]) by transaction code, e.g. for spinners.
 */
public class KeyValueModel {

	public void getKeyValueList(String tx, ModelCallback<List<Item>> modelCallback) {
		getKeyValueList(tx, null, modelCallback);
	}

	/**
	 * params is the JSON text sent as "params", or null for none. The callback gets the items on
	 * c == 200 with a result array, onError otherwise.
	 */
	public void getKeyValueList(String tx, String params, final ModelCallback<List<Item>> modelCallback) {
		HttpUtil.post(tx, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				List<Item> list = new ArrayList<Item>();
				try {
					if (response.getInt("c") != 200 || !response.has("result")) {
						modelCallback.onError(new Exception("c=" + response.getInt("c")));
						return;
					}
					JSONArray result = response.getJSONArray("result");
					for (int i = 0, len = result.length(); i < len; i++) {
						JSONObject obj = result.getJSONObject(i);
						list.add(new Item(obj.getString("text"), obj.getString("value")));
					}
				} catch (JSONException e) {
					modelCallback.onError(e);
					return;
				}
				modelCallback.onSuccess(list);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				modelCallback.onError(throwable);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				modelCallback.onError(throwable);
			}
		});
	}
}
