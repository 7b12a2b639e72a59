/*
 * Shows a paged list of notices fetched with tx A002001 and type BB. onCreateView sets up a list
 * that can be pulled both ways. initData fills an empty list with the first page, pulling down
 * runs refreshNotify to put unseen entries at the top, and pulling up runs loadMore to append the
 * next page. notifyList is the one list the adapter and all reply handlers work on, and each
 * handler ends with notifyDataSetChanged and onRefreshComplete. Tapping a row opens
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

public class NotifyListFragment2 extends Fragment {
    private PullToRefreshListView listView;
    private NotifyListAdapter adapter;

    /**
     * Belongs to the fragment instance, so rows loaded earlier are still here when the view is
     * rebuilt.
     */
    private List<NotifyInfo> notifyList = new ArrayList<>();
    /**
     * Page size sent in every request. Both the first-page and the refresh request ask for entries
     * 1 to 10.
     */
    private int size = 10;
    /**
     * Raised only by initData while its request is pending. loadMore checks it so the next page is
     * not fetched before the first one lands.
     */
    private boolean loading = false;

    private String url;

    /**
     * Taken from the fragment arguments in onCreate, or 1 when there are none.
     */
    int num;

    /**
     * Stores the value in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static NotifyListFragment2 newInstance(int num) {
        NotifyListFragment2 fragment = new NotifyListFragment2();

        Bundle args = new Bundle();
        args.putInt("num", num);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * A public no-argument constructor is required for the framework to recreate the fragment.
     */
    public NotifyListFragment2() {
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
        // Every request in this class posts here, so it has to be read before initData runs.
        url = (String) getResources().getText(R.string.requestUrl);

        View v = inflater.inflate(R.layout.fragment_notify_list_2, container, false);

        listView = (PullToRefreshListView) v.findViewById(R.id.notify_list_2);
        // Turns off row dividers and the pressed-row highlight on the wrapped ListView.
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);

        // Both pull directions are enabled; the listener below maps pulling down to refreshNotify
        // and pulling up to loadMore.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        adapter = new NotifyListAdapter(inflater.getContext(), notifyList);
        listView.setAdapter(adapter);

        // The first page is requested only when the list is empty. A rebuilt view reuses the rows
        // it already holds instead of loading them again.
        if (notifyList.isEmpty()) {
            initData();
        }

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
                // Uses the parent's adapter, the one the position is reported against, and passes
                // only the id to the detail screen.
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
        // Requests entries starting at 1, up to size of them.
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"BB\"," +
                "\"start\":1," +
                "\"size\":" + size + "}");
        // Raised before posting and lowered by whichever handler below runs, so it blocks loadMore
        // for the whole request.
        loading = true;
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("========== initData onSuccess.");

                try {
                    int c = response.getInt("c");
                    // Only a c of 200 adds rows. Any other code still falls through to the adapter
                    // refresh and spinner stop.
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
                            jsonObject.has("url");
                            // Appended in server order. Fields whose keys are missing stay unset
                            // on the NotifyInfo.
                            notifyList.add(notifyInfo);
                        }
                    }
                }  catch (JSONException e) {
                    System.out.println("========== initData exception.");
                    e.printStackTrace();
                }

                System.out.println("========== initData notifyList size:" + notifyList.size());
                // Kept outside the try so a JSONException part way through still shows the rows
                // parsed so far and clears loading.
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
                // Failures that carry a JSON error body go through the string overload, so both
                // kinds stop the spinner and clear loading.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Re-fetches the first page and merges it at the top instead of replacing the list, keeping
     * rows loaded by earlier paging.
     */
    private void refreshNotify() {
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"BB\"," +
                "\"start\":1," +
                "\"size\":" + size + "}");

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Reading result before checking c means a reply without result goes to the
                    // catch with the list unchanged.
                    JSONArray jsonArray = response.getJSONArray("result");
                    int c = response.getInt("c");
                    if (200 == c) {
                        // Iterating from the last entry and inserting at index 0 preserves server
                        // order. For a new page X, Y, Z, Z is inserted, then Y before it, then X,
                        // leaving X, Y, Z above the older rows.
                        for (int i = jsonArray.length() - 1;  i >= 0; i--) {

                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws if id is absent, stopping the merge there. Entries
                            // already inserted are kept.
                            String id = jsonObject.getString("id");


                            boolean isExist = false;
                            // Compares ids one by one, so a notice already listed is not inserted
                            // again.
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
                                jsonObject.has("url");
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
        // Returns while initData is still pending, so appending waits for the first page.
        if (loading) {
            return;
        }

        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        params.put("params", "{\"tx\":\"A002001\"," +
                "\"type\":\"BB\"," +
                "\"start\":" + (notifyList.size() == 0 ? 1 : notifyList.size() + 1) + "," +
                "\"size\":" + size + "}");

        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("result");
                    int c = response.getInt("c");
                    if (200 == c) {
                        // Appends in server order without checking ids, unlike refreshNotify.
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
                            jsonObject.has("url");
                            notifyList.add(notifyInfo);
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try so the spinner stops even after a parse error or a code
                // other than 200.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Sends failures that carry a JSON error body down the same path as string
                // failures, so the spinner stops either way.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });

    }

}
