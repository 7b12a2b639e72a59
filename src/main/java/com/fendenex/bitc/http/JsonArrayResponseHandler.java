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
        boolean delivered = false;
        try {
            int c = response.getInt("c");
            if (c == 200) {
                if (response.has("result")) {
                    JSONArray result = response.getJSONArray("result");
                    delivered = true;
                    onOk(result);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!delivered) {
            onError();
        }
        // finished() runs after every JSON-object reply, whatever its code, and after a failed
        // request (see the onFailure overloads below).
        finished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onError();
        finished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onError();
        finished();
    }

    /**
     * Called instead of onOk when no list came: a failed request, another code, or a reply without
     * a result.
     */
    public void onError() {

    }

    public void finished(){

    }
}
