/*
 * Shows a student's arrival details for the exam number passed in the intent as ksh. getData posts
 * code A022027 with that number and copies the fields of the result into the labels. When the
 * result has a station code, getStation runs as a separate request that fetches the station list
 * and fills dzmc with the matching name. Each request writes only its own labels, so the two can
 * finish in either order.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NsDzInfoActivity extends BaseActivity {

    // 考生号
    private String   ksh;
    /**
     * dzmc is written only by getStation, and the other labels are written only by getData's
     * handler.
     */
    private TextView dzmc, cc, dzsj, brdh, ptrs, ptrdh, sfjz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "到站信息";
        setContentView(R.layout.activity_ns_dz_info);
        super.onCreate(savedInstanceState);
        // The ksh extra is read and sent as-is. A null extra is concatenated into the parameter
        // text as null.
        ksh = getIntent().getStringExtra("ksh");
        // The views must be bound before getData, because its callback writes to them.
        init();
        getData(ksh);
    }


    // 初始化控件
    private void init() {
        dzmc = (TextView) findViewById(R.id.reserve_pick_dzmc);
        cc = (TextView) findViewById(R.id.reserve_pick_cc);
        dzsj = (TextView) findViewById(R.id.reserve_pick_dzsj);
        brdh = (TextView) findViewById(R.id.reserve_pick_dh);
        ptrs = (TextView) findViewById(R.id.reserve_pick_ptrs);
        ptrdh = (TextView) findViewById(R.id.reserve_pick_ptrdh);
        sfjz = (TextView) findViewById(R.id.reserve_pick_sfjz);
    }

    // 获取数据
    private void getData(String ksh) {
        String requestUrl = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A022027");
        // The parameter text has the form {"ksh":"<number>"}, built by string concatenation.
        params.put("params", "{\"ksh\":\"" + ksh + "\"}");
        HttpUtil.post(requestUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("c") == 200) {
                        if (response.has("result")) {
                            JSONObject result = response.getJSONObject("result");
                            // Field names differ from the view names: cc shows dzcj, brdh shows
                            // lxdh and ptrdh shows ptrydh. A missing field shows empty text.
                            // The station comes as its code dzmcdm, whose name is in the station
                            // list.
                            if (result.has("dzmcdm")) {
                                // Started before the labels below are filled. Its result arrives
                                // separately and sets only dzmc.
                                getStation(result.getString("dzmcdm"));
                            }
                            cc.setText(result.has("dzcj") ? result.getString("dzcj") : "");
                            dzsj.setText(result.has("dzsj") ? result.getString("dzsj") : "");
                            brdh.setText(result.has("lxdh") ? result.getString("lxdh") : "");
                            ptrs.setText(result.has("ptrs") ? result.getString("ptrs") : "");
                            ptrdh.setText(result.has("ptrydh") ? result.getString("ptrydh") : "");
                            // sfjz is 1 (yes) or 0 (no).
                            String jz = result.optString("sfjz");
                            // Any value other than 1 or 0, including a missing field, leaves the
                            // label empty.
                            sfjz.setText("1".equals(jz) ? "是" : "0".equals(jz) ? "否" : "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 到站名称
    private void getStation(final String dzmcdm) {
        // Posts only code A015010, then scans the result array for an entry whose value equals
        // dzmcdm.
        HttpUtil.post("A015010", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray stations = response.getJSONArray("result");
                    // The loop does not stop at a match, so when codes repeat, the last match's
                    // text is what stays shown. When nothing matches, dzmc keeps its layout text.
                    for (int i = 0; i < stations.length(); i++) {
                        if (dzmcdm.equals(stations.getJSONObject(i).getString("value"))) {
                            dzmc.setText(stations.getJSONObject(i).getString("text"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
