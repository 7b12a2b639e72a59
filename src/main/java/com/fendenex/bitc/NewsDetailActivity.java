/*
 * Displays one news article by id. onCreate reads the id extra, sets a fixed heading and calls
 * getNewsInfo. getNewsInfo sends a GET with transaction A001002 through its own AsyncHttpClient
 * rather than HttpUtil. On a 200 response the result fields are copied into a NewsInfo, and
 * showNews sets up the WebView and loads the content HTML against the imageUrl base. Unlike the
 * other screens, it extends Activity directly and shows no progress indicator.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendenex.bitc.news.NewsInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity {
	private WebView newsDetailView;
	private TextView titleView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_news_detail);
		
		// 获取通过Intent传递过来的id
	    Bundle extras = getIntent().getExtras();
	    // getExtras returns null when the Intent carries no extras, so this line relies on the
	    // launcher supplying id.
	    String id = extras.getString("id");
	    
	    newsDetailView = (WebView)findViewById(R.id.news_detail_content);
	    titleView = (TextView)findViewById(R.id.news_detail_title);
	    titleView.setText("新闻详情");
	    getNewsInfo(id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.news_detail, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here without any action.
		if(id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("========= NewsDetailActivity onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// land

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// port

		}
	}
	
	private void getNewsInfo(String id) {
		// getText returns a CharSequence; adding an empty string turns it into a String.
		String url = getResources().getText(R.string.requestUrl) + "";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("tx", "A001002");
		// The JSON repeats the tx code next to id. The id is joined in as text, so id 42 gives
		// {"tx":"A001002", "id":"42"}.
		params.put("params", "{\"tx\":\"A001002\", \"id\":\""+id+"\"}");
		client.get(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				System.out.println("================ onSuccess");
				try {
					int code = response.getInt("c");
					System.out.println("================ c: " + code);
					if(200 == code) {
						// result is read without has(), so a 200 response without it throws
						// JSONException, and nothing is shown.
						JSONObject jsonObject = response.getJSONObject("result");
						NewsInfo newsInfo = new NewsInfo();
						// Each field is copied only if the result contains it.
						if(jsonObject.has("id")) 		newsInfo.setId(jsonObject.getString("id"));
						if(jsonObject.has("title")) 	newsInfo.setTitle(jsonObject.getString("title"));
						if(jsonObject.has("subtitle")) 	newsInfo.setSubtitle(jsonObject.getString("subtitle"));
						if(jsonObject.has("content")) 	newsInfo.setContent(jsonObject.getString("content"));
						showNews(newsInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	
	private void showNews(NewsInfo newsInfo) {  
        // 设置WebView布局方式为单列
    	newsDetailView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    	// 设置内置的缩放控件，否则不允许用户缩放
    	newsDetailView.getSettings().setBuiltInZoomControls(true);
    	// 设置是否支持缩放，默认true
    	newsDetailView.getSettings().setSupportZoom(true); 
        // 获取触摸焦点  
    	newsDetailView.requestFocus();  
    	// With this style, the scrollbars are drawn over the content inside the view's padding
    	// area.
    	newsDetailView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    	WebSettings webSettings = newsDetailView.getSettings();
        // 设置字体大小
        webSettings.setTextSize(WebSettings.TextSize.NORMAL); 
        String content = newsInfo.getContent();
        // loadDataWithBaseURL lets relative image and link paths in the HTML resolve against
        // imageUrl. The null last argument gives no history URL.
        newsDetailView.loadDataWithBaseURL(getResources().getText(R.string.imageUrl).toString(), content, "text/html", "utf-8", null);  
    }
	
	public void back(View v) {
		// Handler for the layout's back control; finish closes this screen and returns to the
		// previous one.
		finish();
	}
}
