/*
 * Lets the user pick a year, a department and a class from dialogs opened by tapping three text
 * fields, then posts a query and fills a pull-to-refresh list with the returned rows. onCreate
 * starts the department download and builds the year list. Picking a department stores its value
 * and downloads that department's classes. Picking a class sends the query with the stored year
 * and class values. Department and class entries are kept as "text,value" strings that the dialogs
 * split on commas, and every request callback dismisses the progress indicator that its request
 * showed.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fendenex.bitc.query.PoorStudent;
import com.fendenex.bitc.query.PoorStudentListAdapter;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TPoorStudentActivity extends BaseActivity {
	
	private PullToRefreshListView listView;
	private EditText xnText;
	private EditText departmentText;
	private EditText classText;
	/**
	 * Year string copied from xnList by the year dialog; it stays null until a year is picked, and
	 * queryPoorStudent sends nothing while it is null.
	 */
	private String xn;
	/**
	 * Split part 1 of the chosen department entry, sent as bmdm when classes are fetched.
	 */
	private String departmentVal;
	/**
	 * Split part 1 of the chosen class entry; it is reset to an empty string on every department
	 * pick.
	 */
	private String classVal;
	private PoorStudentListAdapter adapter;
	/**
	 * Handed to the adapter at creation and afterwards only cleared and appended to, never
	 * reassigned, with notifyDataSetChanged called after each change.
	 */
	private List<PoorStudent> poorStudentList = new ArrayList<PoorStudent>();
	private List<String> xnList = new ArrayList<String>();
	/**
	 * Each entry is a text and a value joined by a comma; the dialogs show split part 0 and use
	 * split part 1 as the value.
	 */
	private List<String> departmentList = new ArrayList<String>();
	private List<String> classList = new ArrayList<String>(); 
	/**
	 * Nothing in this class changes start or size, so every query asks for start 1 and size 100.
	 */
	private int start = 1;
	private int size = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "困难生";
		setContentView(R.layout.activity_tpoor_student);
		super.onCreate(savedInstanceState);
		adapter = new PoorStudentListAdapter(this, poorStudentList);
		listView = (PullToRefreshListView) findViewById(R.id.poor_student_list);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		// Pull gestures are allowed from both the top and the bottom of the list.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);
		xnText = (EditText) findViewById(R.id.poor_student_xn);
		departmentText = (EditText) findViewById(R.id.poor_student_department);
		classText = (EditText) findViewById(R.id.poor_student_class);
		// Each of the three fields opens its picker on ACTION_UP, and returning false leaves the
		// event to the EditText's own handling.
		xnText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						showXNList();
						break;
					}
					default: {
						break;
					}
				}
				return false;
			}
		});
		departmentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						showDepartmentList();
						break;
					}
					default: {
						break;
					}
				}
				return false;
			}
		});
		classText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_UP: {
						showClassList();
						break;
					}
					default: {
						break;
					}
				}
				return false;
			}
		});
		// The department download is asynchronous, so the department dialog opens empty if tapped
		// before the response arrives; the year list is built locally and is ready at once.
		getDepartmentList();
		getXNList();
	}
	
	/**
	 * 获取院部
	 */
	private void getDepartmentList() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A015001");
		showProgress("");
		// On c equal to 200 with a result array, each element's text and value are appended as one
		// entry; the list is not cleared first, and onCreate calls this once.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for(int i = 0; i < length; i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							departmentList.add(jsonObject.getString("text") + ","+jsonObject.getString("value"));
						}
					}
				} catch (JSONException e) {
					// A JSON error stops the loop at the failing element, keeps the entries
					// already added, and still reaches dismissProgress.
					e.printStackTrace();
				}
				dismissProgress();
			}

			// The failure callbacks only dismiss progress and leave departmentList unchanged.
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}
	
	/**
	 * 获取班级
	 */
	private void getClassList() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A015002");
		// The stored department value is quoted into the JSON text, e.g. value D1 gives
		// {"bmdm":"D1"}.
		params.put("params", "{\"bmdm\":" + "\"" + departmentVal + "\"}");
		// Cleared before posting, so the previous department's classes are gone even when this
		// request fails.
		classList.clear();
		showProgress("");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					if(response.getInt("c") == 200 && response.has("result")) {
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for(int i = 0; i < length; i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							classList.add(jsonObject.getString("text") + ","+jsonObject.getString("value"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
	}
	
	/**
	 * 查询困难生信息
	 */
	private void queryPoorStudent() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A014001");
		// Built by concatenation, e.g. year 2024 and class C1 give {"xn":"2024", "bjdm":"C1",
		// "start":1, "size":100}. No query is sent until a year has been picked.
		if(xn == null) {
			return;
		}
		params.put("params", "{\"xn\":" + "\"" + xn + "\", \"bjdm\":" + "\"" + classVal + "\", \"start\":" + start + ", \"size\":" + size + "}");
		// Cleared before the request, and the adapter is told at once.
		poorStudentList.clear();
		adapter.notifyDataSetChanged();
		showProgress("");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				dismissProgress();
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

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// Unlike the lookup requests, result is read without a has check, so a missing
					// key throws JSONException, which the catch below handles.
					if(response.getInt("c") == 200) {
						JSONArray result = response.getJSONArray("result");
						int max = result.length();
						for(int i = 0; i < max; i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							PoorStudent poorStudent = new PoorStudent();
							poorStudent.setXh(jsonObject.getString("xh"));
							poorStudent.setXm(jsonObject.getString("xm"));
							poorStudent.setKnslxmc(jsonObject.getString("knslxmc"));
							poorStudent.setBjdm(jsonObject.getString("bjdm"));
							poorStudentList.add(poorStudent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Called after the loop whether or not parsing finished, so rows read before a
				// JSON error are still shown.
				adapter.notifyDataSetChanged();
				dismissProgress();
			}
		});
	}


	/*************************************************学年*****************************************************/
	/**
	 * 显示学年列表
	 */
	public void showXNList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    // Labels are the years with a fixed suffix, and the picked index maps back to the bare
	    // year in xnList, e.g. index 0 gives the current year.
	    final String[] items = new String[xnList.size()];
	    int max = xnList.size();
	    for(int i = 0; i < max; i++) {
	    	items[i] = xnList.get(i) + "学年";
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Picking a year only stores it and sends no query; a query runs only when a class
	            // is picked.
	            xnText.setText(items[which]);
	            xn = xnList.get(which);
	        }
	    });
	    builder.show();
	}
	/*************************************************学年*****************************************************/
	
	
	/*************************************************院部*****************************************************/
	/**
	 * 显示院部列表
	 */
	public void showDepartmentList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    final String[] items = new String[departmentList.size()];
	    int max = departmentList.size();
	    for(int i = 0; i < max; i++) {
	    	items[i] = departmentList.get(i).split(",")[0];
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	departmentText.setText(items[which]);
	        	// The class field and value are emptied, and getClassList then reloads the class
	        	// choices for the new department value.
	        	classText.setText("");
	        	classVal = "";
	        	departmentVal = departmentList.get(which).split(",")[1];
	        	getClassList();
	        }
	    });
	    builder.show();
	}
	/*************************************************院部*****************************************************/

	
	/*************************************************班级*****************************************************/
	/**
	 * 显示班级列表
	 */
	public void showClassList() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    final String[] items = new String[classList.size()];
	    int max = classList.size();
	    for(int i = 0; i < max; i++) {
	    	items[i] = classList.get(i).split(",")[0];
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Each class pick sends a new query with the stored year; if no year has been
	            // chosen, queryPoorStudent returns without a request.
	            classText.setText(items[which]);
	            classVal = classList.get(which).split(",")[1];
	            queryPoorStudent();
	        }
	    });
	    builder.show();
	}
	/*************************************************班级*****************************************************/
	/**
	 * 获取当前学年和前4年
	 */
	private void getXNList() {
		int year = DateUtil.getCurrentYear();
		// Five years, newest first: current year Y gives Y, Y-1, Y-2, Y-3, Y-4, appended without
		// clearing the list.
		for(int i = 0; i < 5;i++) {
			xnList.add(String.valueOf(year));
			year--;
		}
	}
}
