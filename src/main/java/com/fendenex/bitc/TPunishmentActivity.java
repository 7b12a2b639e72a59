/*
 * Lets the user pick a year and term, a department and a class from dialogs opened by tapping
 * three text fields, then posts a query and fills a pull-to-refresh list with the returned rows.
 * onCreate starts the department download and builds the year and term list. Picking a department
 * stores its value and downloads that department's classes. Picking a class sends the query with
 * the stored year, term and class values. Entries are kept as comma-joined strings that the
 * dialogs split, and every request callback dismisses the progress indicator that its request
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
import com.fendenex.bitc.query.Punishment;
import com.fendenex.bitc.query.PunishmentListAdapter;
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

public class TPunishmentActivity extends BaseActivity {
	
	private EditText xnxqText;
	private EditText departmentText;
	private EditText classText;
	private PullToRefreshListView listView;
	/**
	 * Entries are "year,term" strings, two per year, each with term 1 or 2.
	 */
	private List<String> xqList = new ArrayList<String>();
	/**
	 * xn and xq are set together by the year and term dialog and stay null until then, and
	 * queryPublishment sends nothing while either is null.
	 */
	private String xn;
	private String xq;
	private List<String> departmentList = new ArrayList<String>();
	/**
	 * Split part 1 of the chosen department entry, sent as bmdm when classes are fetched.
	 */
	private String departmentVal;
	private List<String> classList = new ArrayList<String>();
	/**
	 * Split part 1 of the chosen class entry; it is reset to an empty string on every department
	 * pick.
	 */
	private String classVal;
	/**
	 * Handed to the adapter at creation and afterwards only cleared and appended to, never
	 * reassigned.
	 */
	private List<Punishment> punishmentList = new ArrayList<Punishment>();
	private PunishmentListAdapter adapter;
	/**
	 * Nothing in this class changes start or size, so every query asks for start 1 and size 100.
	 */
	private int start = 1;
	private int size = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "学生处分信息";
		setContentView(R.layout.activity_tpunishment);
		super.onCreate(savedInstanceState);
		adapter = new PunishmentListAdapter(this, punishmentList);
		
		listView = (PullToRefreshListView) findViewById(R.id.punishment_list);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);	
		
		xnxqText = (EditText) findViewById(R.id.punishment_xnxq);
		departmentText = (EditText) findViewById(R.id.punishment_department);
		classText = (EditText) findViewById(R.id.punishment_class);
		// Each field opens its picker on ACTION_UP with a null view argument, and returning false
		// leaves the event to the EditText's own handling.
		xnxqText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showXQList(null);
					break;
				default:
					break;
				}
				return false;
			}
		});
		departmentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showDepartmentList(null);
					break;
				default:
					break;
				}
				return false;
			}
		});
		classText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					showClassList(null);
					break;
				default:
					break;
				}
				return false;
			}
		});
		// The department download is asynchronous, so the department dialog opens empty if tapped
		// before the response arrives; the year and term list is built locally.
		getDepartmentList();
		getXQList();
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
		// "text,value" entry; the list is not cleared first.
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
	
	/*************************************************学年学期*****************************************************/
	/**
	 * 显示学年-学期界面
	 */
	public void showXQList(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    final String[] items = new String[xqList.size()];
	    int max = xqList.size();
	    for(int i = 0; i < max; i++) {
	    	// Entry "Y,2" splits into Y and 2, which are framed with fixed text for the label; the
	    	// picked index maps back to the raw entry.
	    	String[] strArr = xqList.get(i).split(",");
	    	items[i] = strArr[0] + "第" + strArr[1] + "学期";
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            // Picking a year and term only stores them and sends no query.
	            xnxqText.setText(items[which]);
	            String[] xnxq = xqList.get(which).split(",");
	            xn = xnxq[0];
	            xq = xnxq[1];
	        }
	    });
	    builder.show();
	}
	/*************************************************学年学期*****************************************************/
	
	
	/*************************************************院部*****************************************************/
	/**
	 * 显示院部列表
	 */
	public void showDepartmentList(View view) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    final String[] items = new String[departmentList.size()];
	    int max = departmentList.size();
	    for(int i = 0; i < max; i++) {
	    	items[i] = departmentList.get(i).split(",")[0];
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	        	// Writes the picked index to standard output.
	        	System.out.println("----- select item: " + which);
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
	public void showClassList(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    final String[] items = new String[classList.size()];
	    int max = classList.size();
	    for(int i = 0; i < max; i++) {
	    	items[i] = classList.get(i).split(",")[0];
	    }
	    builder.setItems(items, new DialogInterface.OnClickListener() {
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
	            classText.setText(items[which]);
	            classVal = classList.get(which).split(",")[1];
	            // Each class pick sends a new query; if no year and term have been chosen,
	            // queryPublishment returns without a request.
	            queryPublishment();
	        }
	    });
	    builder.show();
	}
	/*************************************************班级*****************************************************/
	
	/**
	 * 获取学年/学期列表，当前学年和往前4个学年，每学年两个学期
	 */
	private List<String> getXQList() {
		int year = DateUtil.getCurrentYear();
		// Ten entries, newest first: current year Y gives Y,1 Y,2 Y-1,1 Y-1,2 down to Y-4,2,
		// appended without clearing; onCreate ignores the returned list.
		for(int i = 0; i < 5 ;i++) {
			xqList.add(year + "," + 1);
			xqList.add(year + "," + 2);
			year--;
		}
		return  xqList;
	}
	
	/**
	 * 查询处分信息
	 */
	private void queryPublishment() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A017002");
		// E.g. year 2024, term 1 and class C1 give {"xn":"2024", "xq":"1", "bjdm":"C1", "start":1,
		// "size":100}. No query is sent until a year and term have been picked.
		if(xn == null || xq == null) {
			return;
		}
		params.put("params", "{\"xn\":" + "\"" + xn + "\", \"xq\":" + "\"" + xq + "\", \"bjdm\":" + "\"" + classVal + "\", \"start\":" + start + ", \"size\":" + size + "}");
		// Cleared before the request, and the adapter is told at once.
		punishmentList.clear();
		adapter.notifyDataSetChanged();
		showProgress("");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// The result key is read without a has check, so a missing key throws
					// JSONException, which the catch below handles.
					if(response.getInt("c") == 200) {
						JSONArray result = response.getJSONArray("result");
						int max = result.length();
						for(int i = 0; i < max; i++) {
							JSONObject jsonObject = result.getJSONObject(i);
							Punishment punishment = new Punishment();
							punishment.setName(jsonObject.getString("xm"));
							punishment.setCflxmc(jsonObject.getString("cflxmc"));
							punishment.setWjlxmc(jsonObject.getString("wjlxmc"));
							punishmentList.add(punishment);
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

			// The failure callbacks only dismiss progress, leaving the list empty after the
			// earlier clear.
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
}
