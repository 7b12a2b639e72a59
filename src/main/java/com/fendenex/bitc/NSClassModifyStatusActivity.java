/*
 * Lets the user record a communication status for the record named by the "ksh" extra, and for
 * some statuses a deferred arrival time. onCreate fills the spinner from the "A015008" request.
 * Choosing status value "3" or "4" enables the time field, which opens a date and time picker when
 * touched. submit checks the selection and time, then posts ksh, wdxztbm and yqbdsj with the
 * "A022011" code. Leaving by goBack or the back key returns RESULT_OK with the launching intent.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.fendenex.bitc.newstudent.Item;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.ToastUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NSClassModifyStatusActivity extends BaseActivity {
    private Spinner gtzt;
    private EditText dxsj;
    private ArrayAdapter<Item> adapter;
    /**
     * Backing list of the spinner adapter; getGtztList appends the loaded statuses to it.
     */
    private List<Item> itemList;
    private String ksh;
    /**
     * Value of the status chosen in the spinner. It is updated on each selection and read again in
     * submit.
     */
    private String gtztbm;
    /**
     * Time text sent with the submission. It is set only in submit and is empty for statuses other
     * than "3" and "4".
     */
    private String yqbdsj;
    /**
     * Kept so the same intent, still holding ksh, can be handed back as the result.
     */
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "电话确认状态";
        setContentView(R.layout.activity_nsclass_status);
        super.onCreate(savedInstanceState);
        intent = getIntent();
        ksh = intent.getStringExtra("ksh");
        gtzt = (Spinner) findViewById(R.id.ns_class_status_gtzt);
        dxsj = (EditText) findViewById(R.id.ns_class_status_bdsj);
        itemList = new ArrayList<Item>();
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, itemList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        gtzt.setAdapter(adapter);
        gtzt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                Item item = (Item) parent.getSelectedItem();
                gtztbm = item.getValue();
                // Only values "3" and "4" enable the time field; any other status disables it.
                if ("3".equals(gtztbm) || "4".equals(gtztbm)) {
                    dxsj.setEnabled(true);
                } else {
                    dxsj.setEnabled(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // The request runs asynchronously, so the spinner stays empty until it answers, and submit
        // meanwhile reports that no status is chosen.
        getGtztList(itemList);
        dxsj.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Android calls a touch listener only while the view is enabled, so the picker
                // opens only for statuses "3" and "4". Reacting to the down event alone gives one
                // dialog per tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NSClassModifyStatusActivity.this);
                    View view = getLayoutInflater().inflate(R.layout.ns_bdsj, null);
                    final TimePicker tp = (TimePicker) view.findViewById(R.id.ns_bdsj_time);
                    tp.setIs24HourView(true);
                    final DatePicker dp = (DatePicker) view.findViewById(R.id.ns_bdsj_date);
                    builder.setView(view)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // DatePicker months are zero-based, hence the +1. Numbers are not
                            // zero-padded, so month index 0, day 5 and 9:07 give "<year>-1-5 9:7".
                            StringBuilder sb = new StringBuilder()
                                    .append(dp.getYear()).append("-")
                                    .append(dp.getMonth() + 1).append("-")
                                    .append(dp.getDayOfMonth()).append(" ");
                            sb.append(tp.getCurrentHour()).append(":")
                            .append(tp.getCurrentMinute());
                            dxsj.setText(sb.toString());
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.create().show();
                }
                // Returning false lets the EditText handle the touch as usual after the dialog is
                // shown.
                return false;
            }
        });
    }
    
    /**
     * Appends each entry's text and value to the given list as an Item. A missing key throws
     * JSONException and stops the loop, keeping the items already added.
     */
    private void getGtztList(final List<Item> list) {
        //加载沟通状态请求
        String reqUrl = getResources().getString(R.string.requestUrl);
        RequestParams rp = new RequestParams();
        rp.put("tx", "A015008");
        showProgress();
        HttpUtil.post(reqUrl , rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("c") == 200) {
                        if (response.has("result")) {
                            JSONArray array = response.getJSONArray("result");
                            JSONObject object = null;
                            for (int i = 0, len = array.length(); i < len; i++) {
                                object = array.getJSONObject(i);
                                list.add(new Item(object.getString("text"),
                                        object.getString("value")));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Redraws even after an error code or a parse failure, then closes the progress
                // dialog opened above.
                adapter.notifyDataSetChanged();
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showRequestFailed("沟通状态加载失败！");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showRequestFailed("沟通状态加载失败！");
            }
        });
    }

    /**
     * Shared by both failure variants of both requests, so the progress dialog is closed on every
     * failure path.
     */
    private void showRequestFailed(String message) {
        dismissProgress();
        ToastUtil.showLong(this, message);
    }
    
    public void submit (View view) {
        // Read from the spinner again rather than taken from gtztbm; it is null while the status
        // list is empty.
        Item selected = (Item) gtzt.getSelectedItem();
        if (selected == null) {
            ToastUtil.showLong(this, "请选择沟通状态！");
            return;
        }
        gtztbm = selected.getValue();
        if ("3".equals(gtztbm) || "4".equals(gtztbm)) {
            yqbdsj = dxsj.getText().toString();
            // A status of "3" or "4" needs a time, so an empty field stops the submission before
            // any request is sent.
            if (yqbdsj.length() < 1) {
                ToastUtil.showLong(this, "请填写延期报到时间！");
                return;
            }
        } else {
            yqbdsj = "";
        }
        String reqUrl = getResources().getString(R.string.requestUrl);
        RequestParams rp = new RequestParams();
        rp.put("tx", "A022011");
        // Build with JSONObject so that user input is escaped properly
        JSONObject paramJson = new JSONObject();
        try {
            // String.valueOf turns a null ksh into the text "null".
            paramJson.put("ksh", String.valueOf(ksh));
            paramJson.put("wdxztbm", String.valueOf(gtztbm));
            paramJson.put("yqbdsj", yqbdsj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        rp.put("params", paramJson.toString());
        showProgress();
        HttpUtil.post(reqUrl, rp, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A reply whose c is not 200 shows no message, but the progress dialog is
                    // still closed below.
                    if (response.getInt("c") == 200) {
                        ToastUtil.showLong(NSClassModifyStatusActivity.this, "沟通状态提交成功！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showRequestFailed("沟通状态提交失败！");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showRequestFailed("沟通状态提交失败！");
            }
        });
    }
    @Override
    public void goBack(View view) {
        // RESULT_OK is set whether or not a submission happened or succeeded.
        setResult(RESULT_OK, intent);
        super.goBack(view);
    }
    
    @Override
    public void onBackPressed() {
        // Gives the same result as goBack, so both ways out report alike.
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }
}
