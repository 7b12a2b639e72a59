/*
 * Loads the home picture URLs by posting A021002 and reading each returned object's url. Replies
 * other than a code-200 list reach only the handler's empty onError, so the listener then gets no
 * call.
 */
package com.fendenex.bitc.home.model.impl;

import com.fendenex.bitc.home.model.HomeModel;
import com.fendenex.bitc.home.model.HomeModelListener;
import com.fendenex.bitc.http.JsonArrayResponseHandler;
import com.fendenex.bitc.util.HttpUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModelImpl implements HomeModel {

    @Override
    public void getPic(final HomeModelListener listener) {
        HttpUtil.post("A021002", new JsonArrayResponseHandler() {
            @Override
            public void onOk(JSONArray result) {
                String[] imageUrl = null;
                try {
                    int length = result.length();
                    // The array is sized before the loop, so if the second of three objects lacks
                    // url the listener gets [url0, null, null].
                    imageUrl = new String[length];
                    for (int i = 0; i < length; i++) {
                        JSONObject picJO = result.getJSONObject(i);
                        String url = picJO.getString("url");
                        imageUrl[i] = url;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.getPicSuccess(imageUrl);
            }
        });
    }
}
