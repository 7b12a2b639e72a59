/*
 * Pages through the news list ten rows at a time and opens an article's detail on tap. loadNews is
 * called once from onCreate and again on each pull from the end. It asks for the rows after those
 * already held and appends the answer to newsList, which the adapter shares. The loading flag
 * keeps a second pull from starting another request while one is pending, and both success and
 * failure clear it and end the pull indicator.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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

/**
 * News list, ten at a time (tx A001001, the list of A001002's detail); pulling up loads the next
 * page and a tap opens NewsDetailActivity. Rows are id/title/published like the notices.
 */
public class NewsListActivity2 extends BaseActivity {

	private PullToRefreshListView listView;
	private NotifyListAdapter adapter;
	private List<NotifyInfo> newsList = new ArrayList<NotifyInfo>();
	/**
	 * Rows asked for per page, sent as size in each request.
	 */
	private int size = 10;
	/**
	 * True from sending a request until its answer or failure is handled. loadNews returns at once
	 * while it is set.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "新闻";
		setContentView(R.layout.activity_news_list);
		super.onCreate(savedInstanceState);

		listView = (PullToRefreshListView) findViewById(R.id.news_list);
		// Only a pull up from the list end refreshes, and here that means loading the next page.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		adapter = new NotifyListAdapter(this, newsList);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				loadNews();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The parent's adapter counts the pull-to-refresh header rows.
				NotifyInfo news = (NotifyInfo) parent.getAdapter().getItem(position);
				Intent intent = new Intent(NewsListActivity2.this, NewsDetailActivity.class);
				intent.putExtra("id", news.getId());
				startActivity(intent);
			}
		});

		loadNews();
	}

	/**
	 * Appends the page after the rows held; start is 1-based.
	 */
	private void loadNews() {
		if (loading) {
			return;
		}
		loading = true;
		String url = getResources().getText(R.string.requestUrl).toString();
		RequestParams params = new RequestParams();
		params.put("tx", "A001001");
		// start follows the rows already held: with 10 rows the request asks for start 11 and size
		// 10. A page with fewer rows, or none, still ends the pull.
		params.put("params", "{\"tx\":\"A001001\",\"start\":" + (newsList.size() + 1) + ",\"size\":" + size + "}");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if (response.getInt("c") == 200 && response.has("result")) {
						JSONArray jsonArray = response.getJSONArray("result");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject obj = jsonArray.getJSONObject(i);
							NotifyInfo news = new NotifyInfo();
							news.setId(obj.optString("id"));
							news.setTitle(obj.optString("title"));
							news.setPublished(obj.optString("published"));
							newsList.add(news);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// On a non-200 code or a parse error the list stays as it was, so the next pull
				// asks for the same start again.
				adapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				// Cleared only after the rows are added, so the next pull computes start from the
				// updated size.
				loading = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				listView.onRefreshComplete();
				loading = false;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				onFailure(statusCode, headers, (String) null, throwable);
			}
		});
	}
}
