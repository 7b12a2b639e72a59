package com.fendenex.bitc.http;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every path through onSuccess and both onFailure overloads (no body or a JSON body, and a non-JSON
 * body) ends in finished(), so subclasses can use it for one-time cleanup.
 */
public abstract class JsonObjectResponseHandler extends JsonHttpResponseHandler {

    /**
     * Receives the raw "result" value, which may be an object, an array or a primitive. Subclasses
     * cast it to what they expect.
     */
    public abstract void onOk(Object result);

    public void onError(JSONObject response){

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        onFailure(errorResponse);
        finished();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        onFailure((JSONObject) null);
        finished();
    }

    public void onFailure(JSONObject errorResponse) {

    }

    public void finished() {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            int c = response.getInt("c");
            // A code-200 reply without "result" calls neither onOk nor onError; only finished()
            // runs.
            if (c == 200) {
                if (response.has("result")) {
                    Object result = response.get("result");
                    onOk(result);
                }
            } else {
                onError(response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, including when "c" is absent.
        finished();
    }
}
