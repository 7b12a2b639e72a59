/*
 * Shows the new-student arrival figures for one department at a time and lets the user step
 * through the list of departments. onCreate binds the views and calls getDepartment. That request
 * fills department and loads the first entry through getData, which writes the counts into the
 * labels and rebuilds the per-step rows. preDept and nextDept move index and reload, and showBtn
 * hides an arrow at either end of the list. The click handlers yingbd, wbd and ybd do nothing
 * until department is set, then open a detail screen for the department at index.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NsDepartmentStatActivity extends BaseActivity {

    // 部门
    private String[][]                                department;
    /**
     * Labels that getData fills from the result object: xrs shows the zrs value, and qrbl, lxtz,
     * yqbd and lxbs show the gt-prefixed fields gtqrbl, gtlxtz, gtyqbd and gtlxbs.
     */
    private TextView                                  xrs, ybd, wbd, wgt, qrbl, lxtz, yqbd, lxbs, xmc;
    /**
     * Holds one inflated row per entry of the yibdhj array, and getData rebuilds it for each
     * department it loads.
     */
    private LinearLayout                              ybdHj;
    /**
     * Position in department of the entry now shown. preDept and nextDept change it, and yingbd,
     * wbd and ybd read it to choose which department to open.
     */
    private int                                       index = 0;
    private ImageButton                               pre, next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "迎新";
        setContentView(R.layout.activity_ns_department_stat);
        super.onCreate(savedInstanceState);
        xrs = (TextView) findViewById(R.id.ns_department_stat_zrs);
        ybd = (TextView) findViewById(R.id.ns_department_stat_ybd);
        wbd = (TextView) findViewById(R.id.ns_department_stat_wbd);
        wgt = (TextView) findViewById(R.id.ns_department_stat_wgt);
        qrbl = (TextView) findViewById(R.id.ns_department_stat_qrbl);
        lxtz = (TextView) findViewById(R.id.ns_department_stat_lxtz);
        yqbd = (TextView) findViewById(R.id.ns_department_stat_yqbd);
        lxbs = (TextView) findViewById(R.id.ns_department_stat_lxbs);
        ybdHj = (LinearLayout) findViewById(R.id.ns_department_stat_ybd_hj);
        xmc = (TextView) findViewById(R.id.ns_department_stat_xmc);
        pre = (ImageButton) findViewById(R.id.ns_department_stat_pre);
        next = (ImageButton) findViewById(R.id.ns_department_stat_next);
        // Runs after every view is bound, so the response callbacks always find their labels and
        // buttons.
        getDepartment();
    }

    /**
     * Loads the department list with code A015009 and keeps it as [text, value] pairs. The
     * progress shown here stays up through the first getData call and is dismissed by that call's
     * handler.
     */
    private void getDepartment() {
        String requestUrl = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A015009");
        showProgress("数据加载中，请稍后...");
        HttpUtil.post(requestUrl, params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The body must carry c equal to 200 and a result array, or the dialog is only
                    // dismissed and department stays null.
                    if (response.getInt("c") == 200 && response.has("result")) {
                        JSONArray result = response.getJSONArray("result");
                        // An empty list leaves department unset: getData is not called and showBtn
                        // hides both buttons.
                        if (result.length() > 0) {
                            int l = result.length();
                            // Column 0 holds the name shown in xmc and column 1 holds the code
                            // sent as yxdm.
                            department = new String[l][2];
                            for (int i = 0; i < l; i++) {
                                JSONObject obj = result.getJSONObject(i);
                                department[i][0] = obj.getString("text");
                                department[i][1] = obj.getString("value");
                            }
                            // No dismissProgress on this path, because getData's handler closes
                            // the dialog when the first department's numbers arrive.
                            getData(department[0]);
                        } else {
                            dismissProgress();
                        }
                        // With index still 0, pre is hidden and next shows only when there are at
                        // least two entries. For example, 3 departments give pre GONE and next
                        // VISIBLE.
                        showBtn();
                    } else {
                        dismissProgress();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissProgress();
                    showBtn();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failure whose body is not JSON is passed to the JSON overload, so both failure
                // kinds just dismiss the dialog.
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }


    /**
     * Fetches the counts for one [name, code] pair with code A022013 and puts them on screen.
     */
    private void getData(String[] info) {
        String requestUrl = getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A022013");
        // The parameter is a JSON text built by concatenation. A code of 101 gives {"yxdm":"101"}.
        params.put("params", "{\"yxdm\":\"" + info[1] + "\"}");
        // The name is set before the request, so the header shows the new department even when the
        // request fails.
        xmc.setText(info[0]);
        showProgress();
        HttpUtil.post(requestUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("c") == 200) {
                        if (response.has("result")) {
                            JSONObject result = response.getJSONObject("result");
                            // A missing key writes an empty string, so numbers from the previously
                            // shown department are never left on screen.
                            xrs.setText(result.has("zrs") ? result.getString("zrs") : "");
                            ybd.setText(result.has("ybd") ? result.getString("ybd") : "");
                            wbd.setText(result.has("wbd") ? result.getString("wbd") : "");
                            wgt.setText(result.has("wgt") ? result.getString("wgt") : "");
                            qrbl.setText(result.has("gtqrbl") ? result.getString("gtqrbl") : "");
                            lxtz.setText(result.has("gtlxtz") ? result.getString("gtlxtz") : "");
                            yqbd.setText(result.has("gtyqbd") ? result.getString("gtyqbd") : "");
                            lxbs.setText(result.has("gtlxbs") ? result.getString("gtlxbs") : "");
                            // Old rows are removed first, otherwise moving between departments
                            // would append to the previous list.
                            ybdHj.removeAllViews();
                            if (result.has("yibdhj")) {
                                JSONArray ybdHjArr = result.getJSONArray("yibdhj");
                                int len = ybdHjArr.length();
                                // This loop variable shadows the field index, so building the rows
                                // leaves the current department position unchanged.
                                for (int index = 0; index < len; index++) {
                                    JSONObject obj = ybdHjArr.getJSONObject(index);
                                    View view = getLayoutInflater().inflate(R.layout.ns_department_stat_ybdhj, null);
                                    // The step name is stored as the row's tag. ybd reads the tag
                                    // back as hjmc from the view it receives.
                                    view.setTag(obj.getString("hjmc"));
                                    TextView hjm = (TextView) view.findViewById(R.id.ns_department_stat_ybdhj_hjm);
                                    TextView yingbLabel = (TextView) view
                                            .findViewById(R.id.ns_department_stat_ybdhj_yingb_label);
                                    TextView yingbLabelNum = (TextView) view
                                            .findViewById(R.id.ns_department_stat_ybdhj_yingb_num);

                                    TextView yibLabel = (TextView) view.findViewById(R.id.ns_department_stat_ybdhj_yib_label);
                                    TextView yibNum = (TextView) view.findViewById(R.id.ns_department_stat_ybdhj_yib_num);
                                    hjm.setText(obj.getString("hjmc"));
                                    // Each label and number is filled only when its key is
                                    // present, otherwise the row keeps the layout's own text.
                                    if (obj.has("yingBl")) {
                                        yingbLabel.setText("应办");
                                        yingbLabelNum.setText(obj.getString("yingBl"));
                                    }
                                    if (obj.has("ybl")) {
                                        yibLabel.setText("已办");
                                        yibNum.setText(obj.getString("ybl"));
                                    }
                                    ybdHj.addView(view);
                                }

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached after a normal parse, after a JSONException and when c is not 200, so
                // the dialog closes in each of these cases.
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                onFailure(statusCode, headers, throwable, (JSONObject) null);
            }
        });
    }

    /**
     * Opens the list for the current department, passing its name as yxmc and its code as yxdm. It
     * does nothing before the list has loaded.
     */
    public void yingbd(View view) {
        if (department == null) {
            return;
        }
        Intent intent = new Intent(this, NSDepartmentYingbdActivity.class);
        intent.putExtra("yxmc", department[index][0]);
        intent.putExtra("yxdm", department[index][1]);
        startActivity(intent);
    }

    /**
     * 未报到详细
     *
     * @param view
     */
    public void wbd(View view) {
        if (department == null) {
            return;
        }
        int id = view.getId();
        String title = "", ztdm = "";
        // The clicked row's id picks a status name and a code from 1 to 5. For example, the lxtz
        // row gives 来校途中 and 3.
        switch (id) {
        case R.id.ns_department_stat_wgt_rl:
            title = "未沟通";
            ztdm = "1";
            break;
        case R.id.ns_department_stat_qrbl_rl:
            title = "沟通确认不来";
            ztdm = "2";
            break;
        case R.id.ns_department_stat_lxtz_rl:
            title = "来校途中";
            ztdm = "3";
            break;
        case R.id.ns_department_stat_yqbd_rl:
            title = "延期报到";
            ztdm = "4";
            break;
        case R.id.ns_department_stat_lxbs_rl:
            title = "联系不上";
            ztdm = "5";
            break;
        }
        // An id matching no case still starts the screen, with ztdm and ztmc left as empty
        // strings.
        Intent intent = new Intent(this, NSDepartmentWbdActivity.class);
        // The department name goes under title, while the local title, which hides the activity's
        // field, is sent as ztmc.
        intent.putExtra("title", department[index][0]);
        intent.putExtra("yxdm", department[index][1]);
        intent.putExtra("ztdm", ztdm);
        intent.putExtra("ztmc", title);
        startActivity(intent);
    }

    /**
     * 已报到
     *
     * @param view
     */
    public void ybd(View view) {
        if (department == null) {
            return;
        }
        // Only views tagged with a string can be clicked here without a cast failure, and the rows
        // built in getData carry hjmc as their tag.
        String hjmc = (String) view.getTag();
        Intent intent = new Intent(this, NSDepartmentBdActivity.class);
        intent.putExtra("title", department[index][0]);
        intent.putExtra("yxdm", department[index][1]);
        intent.putExtra("hjmc", hjmc);
        startActivity(intent);
    }

    /**
     * Hides pre at the first entry and next at the last entry, and hides both when department is
     * null or empty.
     */
    private void showBtn() {
        pre.setVisibility(department != null && department.length > 0 && index > 0 ? View.VISIBLE : View.GONE);
        next.setVisibility(department != null && department.length > 0 && index < department.length - 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * The index is clamped at 0, but the current department is reloaded even when index does not
     * move.
     */
    public void preDept(View view) {
        if (index > 0) {
            index--;
        }
        showBtn();
        getData(department[index]);
    }

    public void nextDept(View view) {
        // At the last entry the index stays put and the same department is requested again. With 3
        // entries, index goes 0, 1, 2 and then stays 2.
        if (index < department.length - 1) {
            index++;
        }
        showBtn();
        getData(department[index]);
    }
}
