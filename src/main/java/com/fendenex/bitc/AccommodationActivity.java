/*
 * Shows the student's accommodation details. onCreate sets the title and layout, lets BaseActivity
 * fill the top bar, then queryData posts one request with transaction code A018002. When the JSON
 * reply has "c" equal to 200 and a "result" object, each known key of that object is written into
 * its own TextView.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AccommodationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		// The title must be set before super.onCreate, because BaseActivity.onCreate copies it
		// into the top bar at that moment.
		title = "住宿信息";
        // The layout is set before super.onCreate so BaseActivity can find the title view; in the
        // other order that lookup returns null and no title is shown.
        setContentView(R.layout.activity_accommodation);
        super.onCreate(savedInstanceState);
        
        queryData();
	}

	
	
	private void queryData() {
        String url = this.getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A018002");
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("c");
                    // On any other code the fields keep their layout defaults, and no message is
                    // shown.
                    if (code != 200) {
                        return;
                    }
                    
                    if (response.has("result")) {
                        JSONObject result = response.getJSONObject("result");
                        ((TextView) findViewById(R.id.accommodation_sslmc)).setText(result.has("sslmc") ? result.getString("sslmc") : "");
                        ((TextView) findViewById(R.id.accommodation_dy)).setText(result.has("dy") ? result.getString("dy") : "");
                        ((TextView) findViewById(R.id.accommodation_lc)).setText(result.has("lc") ? result.getString("lc") : "");
                        ((TextView) findViewById(R.id.accommodation_fjlx)).setText(result.has("fjlx") ? result.getString("fjlx") : "");
                        ((TextView) findViewById(R.id.accommodation_fjh)).setText(result.has("fjh") ? result.getString("fjh") : "");
                        ((TextView) findViewById(R.id.accommodation_cwh)).setText(result.has("cwh") ? result.getString("cwh") : "");
                        ((TextView) findViewById(R.id.accommodation_fprq)).setText(result.has("fprq") ? result.getString("fprq") : "");
                       
                    }
                } catch (JSONException e) {
                    // A malformed reply is only printed to standard error; fields already set keep
                    // their new text.
                    e.printStackTrace();
                }
            }
        });
    }
}
