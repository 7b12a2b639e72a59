/*
 * Lists the stages of new-student registration with a status for each, fetched once when the
 * screen opens. onCreate binds statusList to the adapter and calls queryRegStatus, which posts
 * transaction A018001 and, on a reply with code 200, appends one RegistrationStatus per element of
 * result before refreshing the list.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.ListView;

import com.fendenex.bitc.query.RegistrationStatus;
import com.fendenex.bitc.query.RegistrationStatusListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新生报到状态
 */
public class RegistrationStatusActivity extends BaseActivity {

    /**
     * The same list object is handed to the adapter; queryRegStatus appends to it and nothing here
     * clears it, so a second call would add the rows again.
     */
    private List<RegistrationStatus> statusList = new ArrayList<RegistrationStatus>();
    RegistrationStatusListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "新生报到";
        setContentView(R.layout.activity_registration_status);
        super.onCreate(savedInstanceState);

        ListView statusListView = (ListView)findViewById(R.id.registration_status_list);
        adapter = new RegistrationStatusListAdapter(this, statusList);
        statusListView.setAdapter(adapter);
        statusListView.setDivider(null);

        queryRegStatus();
    }

    /**
     * 查询
     */
    public void queryRegStatus(){
        //查询
        String url = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A018001");
        showProgress("");
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    int code = response.getInt("c");
                    if(200 == code && response.has("result")){
                        JSONArray jsonArray = response.getJSONArray("result");
                        int length = jsonArray.length();
                        JSONObject jsonObject;
                        RegistrationStatus registrationStatus;
                        // A missing hjmc or isOk field becomes an empty string rather than an
                        // error; a malformed element throws and ends the loop, keeping the rows
                        // already added.
                        for(int i = 0; i < length; i++){
                            jsonObject = jsonArray.getJSONObject(i);
                            registrationStatus = new RegistrationStatus();
                            registrationStatus.setPhaseName(
                                    jsonObject.has("hjmc") ? jsonObject.getString("hjmc") : "");
                            registrationStatus.setOk(
                                    jsonObject.has("isOk") ? jsonObject.getString("isOk") : "");
                            statusList.add(registrationStatus);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a JSON error or a non-200 code as well, so any rows added so far are
                // shown and the progress dialog closes on every successful reply.
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            // Either failure only closes the progress dialog; the list keeps whatever it already
            // held.
            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                dismissProgress();
            }
        });
    }
}
