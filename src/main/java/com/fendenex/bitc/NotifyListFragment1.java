/*
 * Shows a paged list of notices fetched from the server with tx A002001 and type XY. onCreateView
 * sets up a list that can be pulled both ways. initData loads the first page, pulling down runs
 * refreshNotify to put unseen entries at the top, and pulling up runs loadMore to append the next
 * page. All three work on notifyList, which the adapter is built on, and each reply handler ends
 * with notifyDataSetChanged and onRefreshComplete so the spinner stops. Tapping a row opens
 * NotifyDetailActivity with that row's id.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.notify.NotifyInfo;
import com.fendenex.bitc.notify.NotifyListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyListFragment1 extends Fragment {

    private PullToRefreshListView listView;
    private NotifyListAdapter adapter;

    /**
     * Shared by the adapter and all three reply handlers. It belongs to the fragment instance, so
     * it outlives any one view.
     */
    private List<NotifyInfo> notifyList = new ArrayList<>();
    /**
     * Page size sent in every request. initData and refreshNotify both ask for the first 10
     * entries.
     */
    private int size = 10;
    /**
     * True only while initData's request is pending. loadMore returns early during that time, so
     * the first page and the next page cannot both be appended at once.
     */
    private boolean loading = false;

    private String url;

    /**
     * Read from the fragment arguments in onCreate, defaulting to 1 when none were set.
     */
    int num;

    /**
     * The value travels in the arguments Bundle rather than a constructor, so the framework can
     * recreate the fragment with it.
     */
    public static NotifyListFragment1 newInstance(int num) {
        NotifyListFragment1 fragment = new NotifyListFragment1();

        Bundle args = new Bundle();
        args.putInt("num", num);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment.
     */
    public NotifyListFragment1() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            num = getArguments().getInt("num");
        }else {
            num = 1;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be set before initData below, since every request posts to this url.
        url = (String) getResources().getText(R.string.requestUrl);

        View v = inflater.inflate(R.layout.fragment_notify_list_1, container, false);

        listView = (PullToRefreshListView) v.findViewById(R.id.notify_list_1);
        // Removes the row dividers and the pressed-row highlight on the inner ListView.
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);

        // BOTH enables pulling down and pulling up, which the listener below routes to
        // refreshNotify and loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new NotifyListAdapter(inflater.getContext(), notifyList);
        listView.setAdapter(adapter);

        // notifyList outlives the view. Clearing it before initData keeps a rebuilt view from
        // appending the first page a second time.
        notifyList.clear();
        initData();

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshNotify();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is looked up through the parent's adapter, which the click position
                // refers to. Only the id is passed on, and the detail screen fetches the rest
                // itself.
                NotifyInfo notifyInfo = (NotifyInfo) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), NotifyDetailActivity.class);
                intent.putExtra("id", notifyInfo.getId());
                startActivity(intent);
            }
        });

        return v;
    }

    private void initData() {
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        // start counts from 1, so this request asks for entries 1 to size.
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"XY\"," +
                "\"start\":1," +
                "\"size\":" + size + "}");
        // Set before posting, so loadMore stays blocked until one of the handlers below clears the
        // flag.
        loading = true;
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("========== initData onSuccess.");

                try {
                    int c = response.getInt("c");
                    // A code other than 200 adds nothing, but the adapter refresh and spinner stop
                    // below still run.
                    if (200 == c) {

                        JSONArray jsonArray = response.getJSONArray("result");
                        System.out.println("========== initData jsonArray: " + jsonArray.length());
                        for (int i = 0, length = jsonArray.length();  i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            NotifyInfo notifyInfo = new NotifyInfo();
                            if (jsonObject.has("id")) {
                                notifyInfo.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("title")) {
                                notifyInfo.setTitle(jsonObject.getString("title"));
                            }
                            if (jsonObject.has("published")) {
                                notifyInfo.setPublished(jsonObject.getString("published"));
                            }
                            // Rows are appended in server order. A key that is absent leaves that
                            // NotifyInfo field unset.
                            notifyList.add(notifyInfo);
                        }
                    }
                }  catch (JSONException e) {
                    System.out.println("========== initData exception.");
                    e.printStackTrace();
                }

                System.out.println("========== initData notifyList size:" + notifyList.size());
                // These steps sit outside the try. A JSONException part way through therefore
                // still shows the rows parsed so far, stops the spinner and clears loading.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends failures that carry a JSON error body through the string overload, so both
                // kinds of failure stop the spinner and clear loading.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Fetches the first page again and merges it in rather than replacing the list, so rows loaded
     * further down are kept.
     */
    private void refreshNotify() {
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"XY\"," +
                "\"start\":1," +
                "\"size\":" + size + "}");

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // result is read before c is checked, so a reply without result throws into
                    // the catch and changes nothing.
                    JSONArray jsonArray = response.getJSONArray("result");
                    int c = response.getInt("c");
                    if (200 == c) {
                        // Walking the page backwards and inserting each new entry at index 0 keeps
                        // server order at the top. For a page A, B, C with none already known, C
                        // is inserted first, then B, then A, giving A, B, C ahead of the old rows.
                        for (int i = jsonArray.length() - 1;  i >= 0; i--) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when id is missing, which ends the merge at that
                            // entry. Entries inserted before it stay in the list.
                            String id = jsonObject.getString("id");


                            boolean isExist = false;
                            // A linear scan by id, so an entry already in the list is skipped
                            // rather than added twice.
                            for (NotifyInfo item : notifyList) {
                                if (id.equals(item.getId())) {
                                    isExist = true;
                                    break;
                                }
                            }

                            if (!isExist) {
                                NotifyInfo notifyInfo = new NotifyInfo();
                                if (jsonObject.has("id")) {
                                    notifyInfo.setId(jsonObject.getString("id"));
                                }
                                if (jsonObject.has("title")) {
                                    notifyInfo.setTitle(jsonObject.getString("title"));
                                }
                                if (jsonObject.has("published")) {
                                    notifyInfo.setPublished(jsonObject.getString("published"));
                                }
                                notifyList.add(0, notifyInfo);
                            }


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }

    private void loadMore() {
        // Only initData sets loading, so paging waits until the first page has arrived.
        if (loading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"XY\"," +
                "\"start\":" + (notifyList.size() == 0 ? 1 : notifyList.size() + 1) + "," +
                "\"size\":" + size + "}");

        // Logs the same params, computing start with the condition written the other way round.
        System.out.println("======== params: {\"tx\":\"A002001\"," +
                "\"type\":\"XY\"," +
                "\"start\":" + (notifyList.size() != 0 ? notifyList.size() + 1: 1) + "," +
                "\"size\":" + size + "}");

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("result");
                    int c = response.getInt("c");
                    if (200 == c) {
                        System.out.println("load more, jsonArray length: " + jsonArray.length());
                        // Rows are appended in server order with no id check, unlike in
                        // refreshNotify.
                        for (int i = 0, length = jsonArray.length();  i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            NotifyInfo notifyInfo = new NotifyInfo();
                            if (jsonObject.has("id")) {
                                notifyInfo.setId(jsonObject.getString("id"));
                            }
                            if (jsonObject.has("title")) {
                                notifyInfo.setTitle(jsonObject.getString("title"));
                            }
                            if (jsonObject.has("published")) {
                                notifyInfo.setPublished(jsonObject.getString("published"));
                            }
                            notifyList.add(notifyInfo);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try as well, so the spinner stops on a parse error or a code
                // other than 200 too.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }

}
