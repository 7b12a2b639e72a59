/*
 * Lets the user pick a semester, a department and a class from dialogs, then posts a grade query
 * and fills a pull-to-refresh list with the returned rows. Departments are fetched from the server
 * once when the screen opens, and the semester choices are built locally for the current and four
 * earlier years. Picking a department stores its code and fetches that department's classes.
 * Picking a class stores its code and sends the grade query, which is skipped until a semester has
 * been chosen. Each request shows a progress indicator that is hidden on success and on both
 * failure paths.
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
import com.fendenex.bitc.query.GradeDetail;
import com.fendenex.bitc.query.GradeInquiryListAdapter;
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

public class TGradeInquiryActivity extends BaseActivity{

	/**
	 * Year and semester number of the chosen semester; both stay null until a semester is picked.
	 */
	private String xn,xq;
	/**
	 * Semester choices as "year,semester" strings such as "Y,1"; the dialog index maps directly
	 * onto this list.
	 */
	private List<String> xqList = new ArrayList<String>();
	/**
	 * Department choices as "name,code" strings; after splitting on the comma, index 0 is shown
	 * and index 1 is sent.
	 */
	private List<String> departmentList = new ArrayList<String>();
	/**
	 * Classes of the chosen department, in the same "name,code" form, cleared on each department
	 * pick.
	 */
	private List<String> classList = new ArrayList<String>();
	/**
	 * Backing list of the adapter; it is cleared and refilled in place rather than replaced, so
	 * the adapter keeps reading the same list.
	 */
	private List<GradeDetail> gradeList = new ArrayList<GradeDetail>();
	private PullToRefreshListView listView;
	private EditText xnxqText;
	private EditText departmentText;
	private EditText classText;
	/**
	 * Codes of the chosen department and class; classVal is null before any class is picked and is
	 * reset to an empty string when the department changes.
	 */
	private String departmentVal, classVal;
	private GradeInquiryListAdapter adapter;
	/**
	 * Paging values sent with every grade query; nothing in this class changes them.
	 */
	private int start = 1;
	private int size = 10000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "成绩查询";
		setContentView(R.layout.activity_tgrade_inquiry);

		super.onCreate(savedInstanceState);
		
		adapter = new GradeInquiryListAdapter(this, gradeList);
		listView = (PullToRefreshListView) findViewById(R.id.grade_inquiry_list);
		listView.getRefreshableView().setSelector(android.R.color.transparent);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setAdapter(adapter);

		xnxqText = (EditText)findViewById(R.id.grade_inquiry_xnxq);
		departmentText = (EditText)findViewById(R.id.grade_inquiry_department);
		classText = (EditText)findViewById(R.id.grade_inquiry_class);
		
		// Each field opens its choice dialog on ACTION_UP; returning false leaves the touch
		// unconsumed, so the EditText still runs its normal touch handling.
		xnxqText.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch(event.getAction()){
					case MotionEvent.ACTION_UP :
						showXQList(null);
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
						showDepartmentList(null);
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
						showClassList(null);
					break;
				}				
				
				return false;
			}
		});

		// The department list arrives asynchronously, while the semester list is filled
		// synchronously and is ready before any touch.
		getDepartmentList();
		getXQList();
	}
	
	/**
	 * Posts the grade query for the chosen semester and class, then rebuilds gradeList from the
	 * first element of the result array.
	 */
	private void queryGrade(){
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A012002");
		// The JSON is built by string concatenation with values inserted as they are. No query
		// is sent until a semester has been picked.
		if(xn==null || xq==null){
			return;
		}
		params.put("params", "{\"xn\":\""+xn+"\", \"xq\":\""+xq+"\", \"bjdm\":\""+classVal+"\", \"start\":"+start+", \"size\":"+size+"}");

		// Emptying the table before the request means rows from the previous query never stay
		// visible while the new one runs.
		gradeList.clear();
		adapter.notifyDataSetChanged();
		
		showProgress("查询中...");
		
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					// Rows are added only when the status field c is 200; a missing field throws
					// JSONException, which is caught so that the adapter is still notified and the
					// progress indicator hidden.
					if(response.getInt("c")==200 && response.has("result")){
						JSONArray result = response.getJSONArray("result");
						if(result.length()>0){
							JSONObject jsonObject = result.getJSONObject(0);
							if(jsonObject.has("sdList")){
								JSONArray sdList = jsonObject.getJSONArray("sdList");
								int max = sdList.length();
								for(int i=0; i<max; i++){
									JSONObject sd = sdList.getJSONObject(i);
									GradeDetail gradeDetail = new GradeDetail();
									// A missing field becomes an empty string instead of throwing,
									// so one incomplete row does not stop the loop.
									gradeDetail.setXm(sd.has("xm")?sd.getString("xm"):"");
									gradeDetail.setBj(sd.has("bjmc")?sd.getString("bjmc"):"");
									gradeDetail.setKcmc(sd.has("kcmc")?sd.getString("kcmc"):"");
									gradeDetail.setKcfs(sd.has("kcfs")?sd.getString("kcfs"):"");
									
									gradeList.add(gradeDetail);
								}
							}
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
	
	/**
	 * Appends each department of a successful response to departmentList without clearing it
	 * first; onCreate calls it once.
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
							
							// Stored as "text,value": "Math,12" is shown as Math, and 12 is kept
							// as the code.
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
	 * Fetches the classes of departmentVal; the list is cleared before the request, so a class
	 * dialog opened in the meantime shows no classes from the previous department.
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
	 * Labels are built from xqList in list order, so the clicked index which addresses both items
	 * and xqList.
	 */
	public void showXQList(View view){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = new String[xqList.size()];
		
		for(int i=0, max=xqList.size(); i<max; i++){
			String[] xnxq = xqList.get(i).split(",");
			// The label is the year, followed by the semester number wrapped in the semester
			// wording.
			items[i] = xnxq[0] +"第"+ xnxq[1] +"学期";
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				xnxqText.setText(items[which]);
				
				// Picking a semester only stores it; the query runs on the next class pick.
				String[] xnxq = xqList.get(which).split(",");
				xn = xnxq[0];
				xq = xnxq[1];
			}
		});
		builder.show();
	}
	
	public void showDepartmentList(View view){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = new String[departmentList.size()];
		
		for(int i=0, max=departmentList.size(); i<max; i++){
			items[i] = departmentList.get(i).split(",")[0];
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("----- select item: "+which);
				departmentText.setText(items[which]);
				// Changing the department clears the class text and code, so a class from the
				// previous department is not sent.
				classText.setText("");
				classVal="";
				departmentVal = departmentList.get(which).split(",")[1];
				getClassList();
			}
		});
		builder.show();
	}
	
	public void showClassList(View view){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final String[] items = new String[classList.size()];
		
		for(int i=0, max=classList.size(); i<max; i++){
			items[i] = classList.get(i).split(",")[0];
		}
		
		builder.setItems(items, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				classText.setText(items[which]);
				// Each class pick immediately runs the grade query with the currently stored
				// semester.
				classVal = classList.get(which).split(",")[1];
				queryGrade();
			}
		});
		builder.show();
	}
	
	// Two semesters for each of the last five years, starting with the current year
	private List<String> getXQList(){
		
		// Adds two entries per year for five years, ten in all: "Y,1" and "Y,2", then "Y-1,1" and
		// so on down to "Y-4,2", where Y is the current year.
		int y = DateUtil.getCurrentYear();
		
		for(int i=0;i<5;i++){
			xqList.add(y+","+1);
			xqList.add(y+","+2);

			--y;
		}
		
		return xqList;
	}
}
