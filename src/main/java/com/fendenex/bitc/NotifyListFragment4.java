/*
 * Shows a pull-to-refresh list of notices fetched from the request URL string resource, with every
 * request using type NQ and a page size of 10. onCreateView builds the list view and adapter
 * around the fragment's notifyList, requests page one on each view creation, and routes pull-down
 * to refreshNotify and pull-up to loadMore. A 200 response to page one rebuilds the list, a
 * refresh prepends only ids not yet held, and loadMore appends the page starting one past the held
 * count. The loading flag is raised only by initData and makes loadMore skip while page one is
 * pending, and tapping a row opens NotifyDetailActivity with that notice's id.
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

public class NotifyListFragment4 extends Fragment {
    /**
     * Argument key under which newInstance stores num and onCreate reads it back.
     */
    private static final String ARG_PARAM1 = "num";

    /**
     * Set from the arguments in onCreate, or 1 when the fragment was created without arguments.
     */
    int num;

    /**
     * Backing list shared with the adapter; it belongs to the fragment, so it still holds the
     * earlier items when onCreateView runs again.
     */
    private List<NotifyInfo> notifyList = new ArrayList<NotifyInfo>();

    private PullToRefreshListView listView;
    private NotifyListAdapter adapter;

    private String url;

    /**
     * Page size sent as "size" in every request; loadMore derives its next start from the held
     * count, not from this value.
     */
    private int size = 10;
    /**
     * True only from the moment initData posts its request until one of its callbacks finishes;
     * loadMore returns early while it is set, and refreshNotify ignores it.
     */
    private boolean loading = false;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param num value stored in the "num" argument
     * @return A new instance of fragment NotifyListFragment4.
     */
    public static NotifyListFragment4 newInstance(int num) {
        NotifyListFragment4 fragment = new NotifyListFragment4();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, num);
        // The framework keeps the arguments bundle and hands it back when it recreates the
        // fragment, so num survives that recreation.
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments are re-instantiated by the framework through this no-argument constructor, so
     * setup state must arrive through the arguments bundle.
     */
    public NotifyListFragment4() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, for example when constructed directly instead of through newInstance,
        // num falls back to 1.
        if (getArguments() != null) {
            num = getArguments().getInt(ARG_PARAM1);
        } else {
            num = 1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        url = (String)getResources().getText(R.string.requestUrl);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_notify_list_1, container, false);
        listView = (PullToRefreshListView)v.findViewById(R.id.notify_list_1);

        // Removes the dividers and the pressed highlight from the inner ListView that the
        // pull-to-refresh wrapper hosts.
        listView.getRefreshableView().setDivider(null);
        listView.getRefreshableView().setSelector(android.R.color.transparent);

        // BOTH enables the pull-down and pull-up gestures, which the OnRefreshListener2 below
        // sends to refreshNotify and loadMore respectively.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        // The adapter wraps this same notifyList instance, so handlers only change the list and
        // call notifyDataSetChanged; assigning a new list to the field would detach it from the
        // adapter.
        adapter = new NotifyListAdapter(inflater.getContext(), notifyList);
        listView.setAdapter(adapter);

        // Runs on every view creation; the clear in the success handler stops a rebuilt view from
        // showing page one on top of the items it still holds.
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
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the item through the view's own adapter, so the position is resolved
                // against any header or footer rows the list view wraps around it rather than
                // indexing notifyList directly.
                NotifyInfo notifyInfo = (NotifyInfo)adapterView.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), NotifyDetailActivity.class);
                // The id may be null if the server item had no "id" key, since parsing leaves that
                // property unset.
                intent.putExtra("id", notifyInfo.getId());
                startActivity(intent);
            }
        });

        return v;
    }

    /**
     * Loads page one (start 1) and replaces whatever notifyList already holds with it.
     */
    private void initData() {
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        // With size 10 the concatenation yields {"tx":"A002001","type":"NQ","start":1,"size":10},
        // sent as the "params" form field beside the plain tx field.
        String paramStr = "{\"tx\":\"A002001\",\"type\":\"NQ\",\"start\":1,\"size\":"+size+"}";
        params.put("params", paramStr);
        loading = true;
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                System.out.println("========== initData onSuccess.");
                try {
                    // "c" is the response's status field; any value other than 200 leaves the
                    // current items in place but still reaches the reset below.
                    int code = response.getInt("c");
                    if(200 == code){
                        JSONArray jsonArray = response.getJSONArray("result");
                        System.out.println("========== initData jsonArray: " + jsonArray.length());
                        // Clearing happens only after the status check, so a failed or non-200
                        // response keeps the old items; a parse error part-way leaves just the
                        // entries read before it.
                        notifyList.clear();
                        for(int i = 0, length = jsonArray.length(); i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotifyInfo notifyInfo = new NotifyInfo();
                            // Each key is optional; a missing key leaves that NotifyInfo property
                            // unset, so an item without an id can still be added.
                            if(jsonObject.has("id")) {
                                notifyInfo.setId(jsonObject.getString("id"));
                            }
                            if(jsonObject.has("title")) {
                                notifyInfo.setTitle(jsonObject.getString("title"));
                            }
                            if(jsonObject.has("published")) {
                                notifyInfo.setPublished(jsonObject.getString("published"));
                            }
                            notifyList.add(notifyInfo);
                        }
                    }
                } catch (JSONException e) {
                    System.out.println("========== initData exception.");
                    e.printStackTrace();
                }

                System.out.println("========== initData notifyList size:" + notifyList.size());

                // These three steps run on every success path, including non-200 codes and parse
                // errors, so the refresh indicator always stops and loadMore is unblocked.
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On a failed request the list is untouched; clearing loading here is what lets
                // later pull-ups run.
                listView.onRefreshComplete();
                loading = false;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The String cast selects the string-body onFailure overload, because a bare null
                // would also match other four-argument overloads of the handler; both failure
                // forms then share one cleanup path.
                onFailure(statusCode, headers, (String) null, throwable);
            }
        });
    }

    /**
     * Refetches page one and inserts at the top only the items whose id is not already in
     * notifyList, keeping existing items and their order.
     */
    private void refreshNotify() {
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        String paramStr = "{\"tx\":\"A002001\",\"type\":\"NQ\",\"start\":1,\"size\":"+size+"}";
        params.put("params", paramStr);
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // result is read before the status check, so a response without it throws and
                    // goes straight to the UI reset.
                    JSONArray jsonArray = response.getJSONArray("result");
                    int code = response.getInt("c");
                    if(200 == code) {
                        // Walking backwards while inserting at index 0 keeps server order at the
                        // top: for result [A,B,C] with none held, C goes in first, then B before
                        // it, then A, giving A,B,C followed by the old items.
                        for (int i = jsonArray.length() - 1; i >= 0; i--) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // getString throws when an entry has no "id", which abandons the rest
                            // of the batch through the catch below.
                            String id = jsonObject.getString("id");
                            boolean isExist = false;
                            // Linear scan per entry, so a refresh costs roughly result length
                            // times list size comparisons.
                            for(NotifyInfo item: notifyList) {
                                if(id.equals(item.getId())) {
                                    isExist = true;
                                    break;
                                }
                            }

                            if(!isExist) {
                                NotifyInfo notifyInfo = new NotifyInfo();
                                if(jsonObject.has("id")) {
                                    notifyInfo.setId(jsonObject.getString("id"));
                                }
                                if(jsonObject.has("title")) {
                                    notifyInfo.setTitle(jsonObject.getString("title"));
                                }
                                if(jsonObject.has("published")) {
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

    /**
     * Fetches the page after the items already held and appends it to the end of notifyList.
     */
    private void loadMore() {
        // While page one is pending, a pull-up is ignored; otherwise its start would be computed
        // from the list before initData clears and refills it.
        if (loading) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("tx", "A002001");
        // start is one past the held count: 10 items give 11, 20 give 21, and an empty list asks
        // for 1; items that refreshNotify prepended also raise the count and shift this offset.
        String paramStr = "{\"tx\":\"A002001\",\"type\":\"NQ\",\"start\":"+(notifyList.size()== 0 ? 1: notifyList.size()+1)+",\"size\":"+size+"}";
        params.put("params", paramStr);
        System.out.println("======== params: "+paramStr);
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("result");
                    int code = response.getInt("c");
                    if(200 == code) {
                        System.out.println("load more, jsonArray length: " + jsonArray.length());
                        // Entries are appended without an id check, so an item the server returns
                        // again shows up twice.
                        for (int i = 0, length = jsonArray.length(); i < length; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            NotifyInfo notifyInfo = new NotifyInfo();
                            if(jsonObject.has("id")) {
                                notifyInfo.setId(jsonObject.getString("id"));
                            }
                            if(jsonObject.has("title")) {
                                notifyInfo.setTitle(jsonObject.getString("title"));
                            }
                            if(jsonObject.has("published")) {
                                notifyInfo.setPublished(jsonObject.getString("published"));
                            }
                            notifyList.add(notifyInfo);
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
}
