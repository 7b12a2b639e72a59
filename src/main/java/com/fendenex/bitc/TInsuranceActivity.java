/*
 * Lets the user pick an academic year, a department and a class from dialogs, then posts an
 * insurance query and fills a pull-to-refresh list with the rows returned. Departments are fetched
 * once at startup, and the year choices are built locally for the current and four earlier years.
 * Picking a department stores its code and reloads that department's classes. Picking a class
 * stores its code and sends the query, which is skipped until a year has been chosen. Each request
 * shows a progress indicator that is hidden on success and on both failure paths.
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
import com.fendenex.bitc.query.Insurance;
import com.fendenex.bitc.query.InsuranceListAdapter;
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

public class TInsuranceActivity extends BaseActivity{

	/**
	 * The chosen year; it stays null until one is picked.
	 */
	private String xn;
	private List<Insurance> insuranceList = new ArrayList<Insurance>();
	/**
	 * Year choices as plain year strings, in the order the dialog shows them.
	 */
	private List<String> xnList = new ArrayList<String>();
	/**
	 * Department choices as "name,code" strings; index 0 after the split is shown and index 1 is
	 * sent.
	 */
	private List<String> departmentList = new ArrayList<String>();
	/**
	 * Classes of the chosen department, in "name,code" form, cleared on each department pick.
	 */
	private List<String> classList = new ArrayList<String>();
	private PullToRefreshListView listView;
	/**
	 * The adapter reads insuranceList directly, so the list is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private InsuranceListAdapter adapter;
	private EditText xnText;
	private EditText departmentText;
	private EditText classText;
	/**
	 * classVal is null before any class is picked and becomes an empty string when the department
	 * changes.
	 */
	private String departmentVal, classVal;
	private int start = 1;
	/**
	 * Paging values sent with every insurance query; nothing in this class changes them.
	 */
	private int size = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "保险";
		setContentView(R.layout.activity_tinsurance);
		
		super.onCreate(savedInstanceState);
		
		adapter = new InsuranceListAdapter(this, insuranceList);
		listView = (PullToRefreshListView) findViewById(R.id.insurance_list);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

		xnText = (EditText)findViewById(R.id.insurance_xn);
		departmentText = (EditText)findViewById(R.id.insurance_department);
		classText = (EditText)findViewById(R.id.insurance_class);
		
		// Dialogs open on ACTION_UP; returning false lets the EditText keep its normal touch
		// handling.
		xnText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
					case MotionEvent.ACTION_UP :
						showXNList();
					break;
				}				
				
				return false;
			}
		});
		
		departmentText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
					case MotionEvent.ACTION_UP :
						showDepartmentList();
					break;
				}				
				
				return false;
			}
		});
		
		classText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
					case MotionEvent.ACTION_UP :
						showClassList();
					break;
				}				
				
				return false;
			}
		});

		// The departments load asynchronously, while the years are filled synchronously before any
		// touch can happen.
		getDepartmentList();
		
		getXNList();
	}
	
	/**
	 * Appends each returned department without clearing the list; onCreate calls it once.
	 */
	private void getDepartmentList(){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A015001");
		
		showProgress("");
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					if(response.getInt("c")==200 && response.has("result")){
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for(int i=0; i<length; i++){
							JSONObject jsonObject = result.getJSONObject(i);
							
							// "text,value" pairs: "Math,12" is shown as Math, and 12 is kept as
							// the code.
							departmentList.add(jsonObject.getString("text") +","+ jsonObject.getString("value"));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});	
	}
	
	/**
	 * Fetches the classes of departmentVal, clearing the old ones before the request so that none
	 * from the previous department remain.
	 */
	private void getClassList(){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A015002");
		params.put("params", "{\"bmdm\":\""+departmentVal+"\"}");
		
		classList.clear();
		
		showProgress("");
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				try {
					if(response.getInt("c")==200 && response.has("result")){
						JSONArray result = response.getJSONArray("result");
						int length = result.length();
						for(int i=0; i<length; i++){
							JSONObject jsonObject = result.getJSONObject(i);
							
							classList.add(jsonObject.getString("text") +","+jsonObject.getString("value"));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});		
	}
	
	/**
	 * Posts the insurance query for the chosen year and class and rebuilds insuranceList from
	 * every element of the result array.
	 */
	private void queryInsurance(){
		
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A016001");
		// Concatenated JSON with unescaped values; no query is sent until a year has been picked.
		if(xn==null){
			return;
		}
		params.put("params", "{\"xn\":\""+xn+"\", \"bjdm\":\""+classVal+"\", \"start\":"+start+", \"size\":"+size+"}");

		System.out.println("------params: "+params);
		
		// Emptying the table first keeps old rows from showing while the new request runs.
		insuranceList.clear();
		adapter.notifyDataSetChanged();
		
		showProgress("");
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {

				System.out.println("------response: "+response);
				try {
					// Rows are added only when the status field c is 200; a JSONException is
					// caught, so the adapter is still notified and the progress indicator hidden.
					if(response.getInt("c")==200 && response.has("result")){
						JSONArray result = response.getJSONArray("result");
						for(int i=0, max = result.length(); i<max; i++){
							JSONObject jsonObject = result.getJSONObject(i);
							
							Insurance insurance = new Insurance();
							// getString throws when a field is missing, which ends the loop with
							// the earlier rows kept.
							insurance.setXm(jsonObject.getString("xm"));
							insurance.setBxmc(jsonObject.getString("bxmc"));
							insurance.setTbsj(jsonObject.getString("tbsj"));
							
							insuranceList.add(insurance);
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}

				adapter.notifyDataSetChanged();
				
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});		
	}
	
	public void showXNList(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Labels follow xnList order, so the clicked index also picks the matching year string.
		final String[] items = new String[xnList.size()];
		
		for(int i=0, max=xnList.size(); i<max; i++){
			items[i] = xnList.get(i) +"学年";
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				xnText.setText(items[which]);
				
				// Picking a year only stores it; the query runs on the next class pick.
				xn = xnList.get(which);
			}
		});
		builder.show();
	}
	
	public void showDepartmentList(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = new String[departmentList.size()];
		
		for(int i=0, max=departmentList.size(); i<max; i++){
			items[i] = departmentList.get(i).split(",")[0];
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				departmentText.setText(items[which]);
				// Clearing the class text and code stops a class of the previous department from
				// being sent.
				classText.setText("");
				classVal="";
				departmentVal = departmentList.get(which).split(",")[1];
				getClassList();
			}
		});
		builder.show();
	}
	
	public void showClassList(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = new String[classList.size()];
		
		for(int i=0, max=classList.size(); i<max; i++){
			items[i] = classList.get(i).split(",")[0];
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				classText.setText(items[which]);
				classVal = classList.get(which).split(",")[1];
				// Each class pick immediately runs the query with the stored year.
				queryInsurance();
			}
		});
		builder.show();
	}

	// The last five years, starting with the current year
	private void getXNList(){
		int y = DateUtil.getCurrentYear();
		
		// Five entries, Y down to Y-4 where Y is the current year, each shown in the dialog with
		// the year wording appended.
		for(int i=0;i<5;i++){
			xnList.add(String.valueOf(y));

			--y;
		}
		
	}
}
