/*
 * Builds a menu from a server list. onCreate calls getMenu, which posts request A015012 for parent
 * code 102004 and turns each result entry into a MenuItem in menuList. getMenu then calls addMenu,
 * which inflates one row per item and stores the item as the row's tag. menuClick reads that tag
 * back and chooses a screen by menu code, or falls back to a web view for any other item with a
 * non-empty url.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NewStudentActivity
 * @Description: 迎新主界面
 */
public class NewStudentActivity extends BaseActivity {
	/**
	 * Filled only by getMenu's success callback. addMenu reads it directly, and menuClick reaches
	 * its items through the row tags.
	 */
	private List<MenuItem> menuList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "迎新";
		setContentView(R.layout.activity_new_student);
		super.onCreate(savedInstanceState);
		menuList = new ArrayList<MenuItem>();
		
		// 获取菜单
		getMenu();
	}

	public void openView(View v) {
		int id = v.getId(); 
		Intent intent = null;
		
		System.out.println("--------------- id: " + id);
		
		if(intent != null) {
			startActivity(intent);
		}
	}

	private void getMenu() {
		showProgress();
		// This HttpUtil.post form takes the transaction code and JSON params directly, not a url
		// and RequestParams.
		HttpUtil.post("A015012", "{\"parentCode\": \"102004\"}",	new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int code = response.getInt("c");
					if(code == 200) {
						if(response.has("result")) {
							// 获取JSONArray
							JSONArray result = response.getJSONArray("result");
							for(int i=0, len=result.length(); i<len; i++) {
								JSONObject jsonObject = result.getJSONObject(i);
								MenuItem menuItem = new MenuItem();
								menuItem.setMenuCode(jsonObject.has("menuCode") ? jsonObject.getString("menuCode") : "");
								menuItem.setMenuName(jsonObject.has("menuName") ? jsonObject.getString("menuName") : "");
								// A missing url becomes the literal text url. That text is
								// non-empty, so menuClick opens it in WebViewActivity for any code
								// it does not match.
								menuItem.setUrl(jsonObject.has("url") ? jsonObject.getString("url") : "url");

								menuList.add(menuItem);
							}
							// addMenu is reached only after a 200 response that has a result. A
							// JSONException on any entry skips it, so no rows appear, not even for
							// entries already parsed.
							addMenu();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block hides the progress whether parsing succeeds or throws.
					dismissProgress();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}
	
	private void addMenu() {
		if(menuList != null) {
			LinearLayout rootView = (LinearLayout)findViewById(R.id.new_student_menu_list);
			for(MenuItem menu : menuList) {
				// 从LayoutInflater得到 
				LinearLayout ll = (LinearLayout)getLayoutInflater().inflate(R.layout.new_student_item, null); 
				// 设置名称 
				TextView textView = (TextView)ll.getChildAt(0); 
				textView.setText(menu.getMenuName());
				// The tag is how menuClick learns which MenuItem was tapped.
				ll.setTag(menu);
				rootView.addView(ll);
			}
		}
	}
	
	public void menuClick(View v) {
		MenuItem menuItem = (MenuItem)v.getTag();
		String menuCode = menuItem.getMenuCode();
		String url = menuItem.getUrl();
		Intent intent = null;
		// The fixed codes are checked before url, so these three open their own screens even when
		// the server also sends a url.
		if("10200401".equals(menuCode)) {			// 我的信息
			intent = new Intent(this, NewStudentInfoActivity.class);
		} else if("10200406".equals(menuCode)) {	// 宿舍选位
			intent = new Intent(this, ReservePickActivity.class);
		} else if("10200407".equals(menuCode)) {	// 报到状态
			intent = new Intent(this, RegistrationStatusActivity.class);
		} else if(url != null && url.length() > 0) {// url链接
			intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", menuItem.getMenuName());
		}
		// An unmatched code with an empty url leaves intent null, so the tap does nothing.
		if(intent != null) {
			startActivity(intent);
		}
	}
}
