/*
 * Shows one student's details, looked up by the ksh extra: name, phone numbers, other text fields,
 * a photo and a list of process steps with their completion state. onCreate binds the views and
 * calls getData only when ksh is non-empty. getData posts request A022012 and fills the views from
 * the result object. The View-taking handlers depend on earlier state: doDial reads the phone text
 * that getData wrote, and showBcInfo and showDzInfo pass ksh on to further screens.
 */
package com.fendenex.bitc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NSStudentInfo
 * @Description: 学生详细信息
 */
public class NSStudentInfo extends BaseActivity {

	private TextView name, tel, xb, jfzt, dhqr, yjddsj;
	private SimpleDraweeView photoSdv;
	private LinearLayout yxlcLL;
	private String ksh;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "学生详细信息";
		setContentView(R.layout.activity_ns_student_info);
		super.onCreate(savedInstanceState);
		name = (TextView)findViewById(R.id.student_info_name);
		tel = (TextView)findViewById(R.id.student_info_tel);
		xb = (TextView)findViewById(R.id.student_info_xb);
		jfzt = (TextView)findViewById(R.id.student_info_jfzt);
		dhqr = (TextView)findViewById(R.id.student_info_dhqr);
		yjddsj = (TextView)findViewById(R.id.student_info_yjddsj);
		yxlcLL = (LinearLayout)findViewById(R.id.student_info_yxlc);
		photoSdv = (SimpleDraweeView)findViewById(R.id.student_info_photo);
		// 获取ksh
		ksh = getIntent().getStringExtra("ksh");
		// A null or empty ksh skips the request, so no progress is shown and the views are left as
		// inflated.
		if(ksh != null && ksh.length() > 0) {
			getData();
		}
	}

	/**
	 * @Title: getData 
	 * @Description: 获取学生详细信息
	 */
	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022012");
		// ksh is joined into a one-key JSON object string, in the same way as the other screens.
		params.put("params", "{\"ksh\":\"" + ksh + "\"}");
		showProgress();
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int code = response.getInt("c");
					if(code == 200) {
						if(response.has("result")) {
							JSONObject result = response.getJSONObject("result");
							// 联系电话
							String lxdh = result.has("lxdh") ? result.getString("lxdh") : "";
							name.setText(result.has("xm") ? result.getString("xm") : "");
							// Runs of spaces become line breaks, so numbers separated by spaces
							// show one per line. For example, "123 456" becomes two lines, and
							// doDial later splits on those breaks.
							tel.setText(lxdh.replaceAll(" +", "\n"));
							xb.setText(result.has("xb") ? result.getString("xb") : "");
							jfzt.setText(result.has("jfzt") ? result.getString("jfzt") : "");
							yjddsj.setText(result.has("yqbdsj") ? result.getString("yqbdsj") : "");
							// 获取院系流程信息
							if(result.has("yxlc")) {
								JSONArray yxlc = result.getJSONArray("yxlc");
								RelativeLayout rl;
								TextView lcm;
								TextView lczt;
								// Each step inflates a new row and appends it to yxlcLL. Earlier
								// rows are not removed, but getData runs only once, from onCreate.
								int len = yxlc.length();
								for(int i=0; i<len; i++) {
									JSONObject jsonObject = yxlc.getJSONObject(i);
									// 从LayoutInflater得到 
									rl = (RelativeLayout)getLayoutInflater().inflate(R.layout.ns_student_info_yxlc, null); 
									// 流程名称
									lcm = (TextView)rl.findViewById(R.id.student_info_yxlc_mc);
									// 流程状态
									lczt = (TextView)rl.findViewById(R.id.student_info_yxlc_st);
									
									// Unlike the fields above, these are read without has(). A
									// step missing hjmc or isOk throws JSONException, which skips
									// the remaining steps and the photo but still reaches
									// dismissProgress.
									String lcmc = jsonObject.getString("hjmc");
									String isOk = jsonObject.getString("isOk");
									
									lcm.setText(lcmc + "   |");
									// Only the exact string 1 counts as done; any other value,
									// such as 0 or true, shows the not-done label.
									lczt.setText("1".equals(isOk) ? "完成" : "未完成");
									
									yxlcLL.addView(rl);
								}
							}
							String zplj = "";
							if(result.has("zplj")) {
								zplj = result.getString("zplj");
							}
							// An absent or empty zplj leaves the photo view without an image URI
							// set here.
							if(!TextUtils.isEmpty(zplj)) {
								photoSdv.setImageURI(Uri.parse(zplj));
							}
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
	 * @Title: doDial 
	 * @Description: 拨打电话
	 * @param v
	 */
	public void doDial(final View v) {
		// v is cast to TextView, so this handler is meant for the phone text view, whose text
		// getData filled with one number per line.
		String telStr = ((TextView)v).getText().toString();
		final String[] telArr = telStr.split("\n");
		// When there are several lines, a dialog lists the numbers and dials the one tapped. For
		// example, two numbers give a telArr of length 2, and which selects index 0 or 1.
		if(telArr.length > 1) {
			new AlertDialog.Builder(this)
			.setTitle("请点击号码")
			.setItems(telArr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							Intent intent = new Intent(
									Intent.ACTION_DIAL,
									Uri.parse("tel:" + telArr[which]));
							startActivity(intent);
						}
					})
		.show();
		} else {
			// A single number goes straight to the dialer as a tel: URI; ACTION_DIAL opens the
			// dialer with the number filled in rather than placing the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + telStr));
			startActivity(intent);
		}
	}
	
	/**
	 * @Title: showBcInfo 
	 * @Description: 学生补充信息 
	 * @param v
	 */
    public void showBcInfo(View v) {
    	Intent i = new Intent(this, NsExtendInfoActivity.class);
    	// ksh is passed on unchanged, so it is null here if this screen was opened without it.
    	i.putExtra("ksh", ksh);
    	startActivity(i);
    }
    
	/**
	 * @Title: showDzInfo 
	 * @Description: 学生电子信息
	 * @param v
	 */
    public void showDzInfo(View v) {
    	Intent i = new Intent(this, NsDzInfoActivity.class);
    	i.putExtra("ksh", ksh);
    	startActivity(i);
    }
}
