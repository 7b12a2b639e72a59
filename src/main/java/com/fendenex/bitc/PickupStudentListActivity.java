/*
 * Shows a paged, filterable list of pickup records from service "A022028", adding each page to one
 * shared list that the adapter renders. Pulling up at the bottom asks for the next page, starting
 * after the rows already loaded. A RESULT_OK return from the search screen replaces the filters,
 * clears the list and starts again from the first page. Tapping a row opens the detail screen
 * keyed by ksh. modifyStatus loads the status choices once from "A015014", shows a single-choice
 * dialog and posts the chosen code to "A022029", changing the row's status only when the reply's
 * flag is positive.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.newstudent.Item;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.yingxin.model.impl.PickupInfo;
import com.fendenex.bitc.yingxin.view.PickupStudentListAdapter;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接站学生列表
 */
public class PickupStudentListActivity extends BaseActivity {

    /**
     * The adapter is built on this same list object, which is only changed in place (add, clear)
     * and followed by notifyDataSetChanged, so reassigning it after initView would leave the
     * adapter showing a stale list.
     */
    private List<PickupInfo> pickupInfoList;
    private PickupStudentListAdapter adapter;
    private PullToRefreshListView listView;
    // 起始位置、每页数量、当前选中Item
    private int start = 1;
    /**
     * Page size sent as "size"; start is 1-based, so once 20 rows are loaded the next request uses
     * start 21.
     */
    private int size = 20;
    /**
     * Index into statusList picked in the dialog, shared by the choice listener and the confirm
     * button; -1 means no choice.
     */
    private int checkedItem = -1;
    /**
     * Filter values from the search screen; an empty or null value is left out of the request, and
     * for station, status and campus so is "全部".
     */
    private String name;
    private String station;
    private String status;
    private String campus;
    private String startTime;
    private String endTime;
    // 缓存的到站状态列表
    private List<Item> statusList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.title = "团委接站";
        setContentView(R.layout.activity_pickup_student_list);
        super.onCreate(savedInstanceState);
        initView();
        // 获取数据
        showProgress();
        // The first request uses start = 1 from the field initializer.
        getData();
    }

    /**
     * 初始化界面元素并绑定事件
     */
    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.pickup_student_list);
        pickupInfoList = new ArrayList<>();
        adapter = new PickupStudentListAdapter(this, pickupInfoList);
        listView.setAdapter(adapter);
        // Only pulling up from the end triggers a refresh; onPullDownToRefresh is empty, so there
        // is no reload from the top.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The row is read through the view's own adapter so position is resolved against
                // what the list displays; the null check skips positions that yield no PickupInfo.
                PickupInfo pickupInfo = (PickupInfo) adapterView.getAdapter().getItem(position);
                if (pickupInfo != null) {
                    Intent intent = new Intent(PickupStudentListActivity.this, PickupDetailActivity.class);
                    // Only ksh is passed to the detail screen.
                    intent.putExtra("ksh", pickupInfo.getKsh());
                    startActivity(intent);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
    }

    /**
     * 加载新数据
     */
    private void loadMore() {
        // The offset comes from how many rows are held: with 40 loaded, the request asks from 41.
        // A failed page adds nothing, so a retry asks for the same offset.
        start = pickupInfoList.size() + 1;
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The JSON body is built by hand; user text goes through JSONObject.quote, which escapes
        // quotes and backslashes. Example: name 张三 and station 全部 give {"start":1,
        // "size":20,"xm":"张三"}.
        StringBuilder strBui = new StringBuilder();
        strBui.append("{").append("\"start\":").append(start).append(", ").append("\"size\":").append(size);
        if (!TextUtils.isEmpty(name)) {
            strBui.append(",\"xm\":").append(JSONObject.quote(name));
        }
        if (!TextUtils.isEmpty(station) && !"全部".equals(station)) {
            strBui.append(",\"dzmc\":").append(JSONObject.quote(station));
        }
        if (!TextUtils.isEmpty(status) && !"全部".equals(status)) {
            strBui.append(",\"dzzt\":").append(JSONObject.quote(status));
        }
        if (!TextUtils.isEmpty(campus) && !"全部".equals(campus)) {
            strBui.append(",\"xqmc\":").append(JSONObject.quote(campus));
        }
        if (!TextUtils.isEmpty(startTime)) {
            strBui.append(",\"beginTime\":").append(JSONObject.quote(startTime));
        }
        if (!TextUtils.isEmpty(endTime)) {
            strBui.append(",\"endTime\":").append(JSONObject.quote(endTime));
        }
        strBui.append("}");
        // Rows from the reply are appended, never replacing the list; callers wanting fresh
        // results clear it first, as onActivityResult does.
        HttpUtil.post("A022028", strBui.toString(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Rows are added only when c is 200 and result is present; otherwise nothing
                    // changes but the refresh still finishes below.
                    if (response.getInt("c") == 200 && response.has("result")) {
                        JSONArray jsonArray = response.getJSONArray("result");
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            PickupInfo pickupInfo = new PickupInfo();
                            // A missing field becomes an empty string, not null.
                            pickupInfo.setKsh(jsonObject.has("ksh") ? jsonObject.getString("ksh") : "");
                            pickupInfo.setName(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
                            pickupInfo.setArrivalTime(jsonObject.has("dzsj") ? jsonObject.getString("dzsj") : "");
                            pickupInfo.setTrainNumber(jsonObject.has("dzcj") ? jsonObject.getString("dzcj") : "");
                            pickupInfo.setStation(jsonObject.has("dzmc") ? jsonObject.getString("dzmc") : "");
                            pickupInfo.setTel(jsonObject.has("lxdh") ? jsonObject.getString("lxdh") : "");
                            pickupInfo.setMinderTel(jsonObject.has("ptrydh") ? jsonObject.getString("ptrydh") : "");
                            pickupInfo.setStatus(jsonObject.has("dzzt") ? jsonObject.getString("dzzt") : "");
                            pickupInfo.setPhotoUrl(jsonObject.has("zplj") ? jsonObject.getString("zplj") : "");
                            pickupInfo.setCampus(jsonObject.has("xqmc") ? jsonObject.getString("xqmc") : "");
                            pickupInfoList.add(pickupInfo);
                        }
                    }
                } catch (JSONException e) {
                    // A bad row ends the loop; rows parsed before it stay in the list and are
                    // shown.
                    e.printStackTrace();
                }
                // Runs after every success response, parsed or not, so the pull indicator and
                // progress always end.
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                hideProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Both failure overloads end the progress and pull state and leave the list as it
                // was.
                hideProgress();
                listView.onRefreshComplete();
                super.onFailure(statusCode, headers, responseString, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                hideProgress();
                listView.onRefreshComplete();
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
    }

    /**
     * 高级查询
     * 
     * @param view
     */
    public void goSearch(View view) {
        Intent intent = new Intent(this, PickupSearchActivity.class);
        // The request code is not checked in onActivityResult; any OK result carrying data is
        // taken as new filters.
        startActivityForResult(intent, 0);
    }

    /**
     * 修改到站状态
     * 
     * @param pickupInfo
     */
    public void modifyStatus(final PickupInfo pickupInfo) {
        if (statusList != null) {
            showModifyDialog(pickupInfo);
        } else {
            // The list is assigned before the request returns. Later calls skip the fetch and
            // reuse whatever entries this first response adds; a failed request clears it again.
            statusList = new ArrayList<>();
            showProgress();
            // This request sends no body.
            HttpUtil.post("A015014", new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        if (response.getInt("c") == 200 && response.has("result")) {
                            JSONArray jsonArray = response.getJSONArray("result");
                            int length = jsonArray.length();
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // getString throws if text or value is missing; entries added
                                // before that are kept and the dialog still opens with them.
                                Item item = new Item(jsonObject.getString("text"), jsonObject.getString("value"));
                                statusList.add(item);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // After a success response the dialog opens even if no entries were added; on
                    // failure it never opens.
                    showModifyDialog(pickupInfo);
                    dismissProgress();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    statusList = null;
                    dismissProgress();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    statusList = null;
                    super.onFailure(statusCode, headers, responseString, throwable);
                    dismissProgress();
                }

            });
        }
    }

    /**
     * 显示到站状态修改提示窗
     * 
     * @param pickupInfo
     */
    private void showModifyDialog(final PickupInfo pickupInfo) {
        // The current status is matched by display text, not by code. When nothing matches,
        // checkedItem is -1.
        checkedItem = -1;
        // Texts are copied in statusList order, so a dialog index is also a statusList index,
        // which the confirm button relies on. If two entries share a text, the later one is
        // preselected.
        String[] strArr = new String[statusList.size()];
        String statusStr = pickupInfo.getStatus();
        int length = statusList.size();
        for (int i = 0; i < length; i++) {
            strArr[i] = statusList.get(i).getText();
            if (strArr[i].equals(statusStr)) {
                checkedItem = i;
            }
        }
        // With checkedItem at -1 the dialog opens with nothing checked.
        new AlertDialog.Builder(this).setTitle("修改到站状态").setSingleChoiceItems(strArr, checkedItem, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A tap only records the choice; nothing is sent until the confirm button.
                checkedItem = which;
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // If nothing was preselected and the user confirms without choosing, no request is
                // made.
                if (checkedItem > -1) {
                    Item item = statusList.get(checkedItem);
                    updateStatus(pickupInfo, item);
                }
            }
        }).setNegativeButton("取消", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the search, or returning without data, keeps the old filters and list.
        // Otherwise every filter is replaced, and an extra that is absent becomes null and drops
        // out of the request.
        if (resultCode == Activity.RESULT_OK && data != null) {
            name = data.getStringExtra("name");
            station = data.getStringExtra("station");
            status = data.getStringExtra("status");
            campus = data.getStringExtra("campus");
            startTime = data.getStringExtra("startTime");
            endTime = data.getStringExtra("endTime");

            // Both the offset and the list are reset so the first page of the new search is not
            // appended to old results.
            start = 1;
            pickupInfoList.clear();
            showProgress();
            getData();
        }
    }

    /**
     * 更新列表中的到站状态
     * 
     * @param pickupInfo
     * @param item
     */
    private void updateStatus(final PickupInfo pickupInfo, final Item item) {
        StringBuilder strBui = new StringBuilder();
        // The body carries the record's ksh and the status code (the item's value), not its
        // display text, e.g. {"ksh":"…","dzztbm":"…"}.
        strBui.append("{").append("\"ksh\":").append("\"").append(pickupInfo.getKsh()).append("\",").append("\"dzztbm\":").append("\"").append(item.getValue()).append("\"")
                .append("}");
        showProgress();
        HttpUtil.post("A022029", strBui.toString(), new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    if (response.getInt("c") == 200 && response.has("result")) {
                        JSONObject result = response.getJSONObject("result");
                        // A positive flag means the change was saved; the row's status is then set
                        // locally to the item's text without refetching, which keeps the text
                        // match in showModifyDialog correct next time.
                        int flag = result.getInt("flag");
                        if (flag > 0) {
                            showAlert("提示", "到站状态修改成功。", null);
                            pickupInfo.setStatus(item.getText());
                            adapter.notifyDataSetChanged();
                        } else {
                            // errMsg, when present, is shown on its own line under the failure
                            // message.
                            String s = result.has("errMsg") ? "\n" + result.getString("errMsg") : "";
                            showAlert("提示", "到站状态修改失败。" + s, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure the row's status is left unchanged.
                super.onFailure(statusCode, headers, responseString, throwable);
                dismissProgress();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                dismissProgress();
            }

        });
    }
}
