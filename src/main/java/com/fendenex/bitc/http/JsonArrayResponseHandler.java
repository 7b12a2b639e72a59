package com.fendenex.bitc.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonArrayResponseHandler extends JsonHttpResponseHandler {

    public abstract void onOk(JSONArray result);

    /**
     * getInt throws JSONException when "c" is missing or not numeric. That is only logged, and
     * onOk is skipped.
     */
    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int c = response.getInt("c");
            if (c == 200) {
                if (response.has("result")) {
                    JSONArray result = response.getJSONArray("result");
                    onOk(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This class calls finished() only here. It runs after every JSON-object reply, whatever
        // its code, but not after a failed request.
        finished();
    }

    public void finished(){

    }
}
