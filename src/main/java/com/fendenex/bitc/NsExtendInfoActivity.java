/*
 * Shows one candidate's extended profile, identified by the "ksh" intent extra, in a read-only
 * screen. onCreate binds the views first and then posts a single request. The success callback
 * parses the "result" object into a StudentInfo, with every absent string key falling back to an
 * empty string. It then copies the values into the bound views, loads up to three images and
 * appends one inflated row per education entry into eduLl. Only a JSON success with code 200 and a
 * "result" key changes the screen; any other response leaves the layout's defaults in place.
 */
package com.fendenex.bitc;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.ScreenUtils;
import com.fendenex.bitc.yingxin.model.impl.StudentInfo;
import com.fendenex.bitc.yingxin.model.impl.StudentInfo.EducationExp;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NsExtendInfoActivity extends BaseActivity {

	private TextView xmTv, jtdzTv,  lxdhTv, bxzzrqTv, mqxmTv, mqgzdwTv, mqlxdhTv;

	private TextView fqxmTv, fqgzdwTv, fqlxdhTv, sfzsTv;

	private SimpleDraweeView txSdv, sfzzmSdv, sfzfmSdv;
	
	/**
	 * Declared as TextView and cast to TextView in init, so these are set with setText like the
	 * other fields, despite the Et suffix.
	 */
	private TextView cymEt, stzkEt, kqEt, hkszdkEt, hbEt, tcEt, byxxEt;

	/**
	 * Container that receives one inflated row per education entry from addEduView; rows are only
	 * ever appended, never cleared.
	 */
	private LinearLayout eduLl;
	
	/**
	 * Candidate key from the intent; it can be null if the extra is missing.
	 */
	private String ksh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Title and layout are set before super.onCreate, which shows the title in the layout's bar.
		title = "考生信息";
		setContentView(R.layout.activity_ns_extend_info);
		super.onCreate(savedInstanceState);
		ksh = getIntent().getStringExtra("ksh");
		System.out.println("------ ksh: " + ksh);
		// init must run before getData, because the callback writes into the fields that init
		// assigns.
		init();
		getData(ksh);
	}

	private void init() {
		xmTv = (TextView) findViewById(R.id.student_info_xm);
		jtdzTv = (TextView) findViewById(R.id.student_info_jtdz);
		lxdhTv = (TextView) findViewById(R.id.student_info_lxdh);
		bxzzrqTv = (TextView) findViewById(R.id.student_info_bxrq);
		fqxmTv = (TextView) findViewById(R.id.student_info_fqxm);
		fqgzdwTv = (TextView) findViewById(R.id.student_info_fqgzdw);
		fqlxdhTv = (TextView) findViewById(R.id.student_info_fqlxdh);
		mqxmTv = (TextView) findViewById(R.id.student_info_mqxm);
		mqgzdwTv = (TextView) findViewById(R.id.student_info_mqgzdw);
		mqlxdhTv = (TextView) findViewById(R.id.student_info_mqlxdh);
		sfzsTv = (TextView) findViewById(R.id.student_info_zs);
		txSdv = (SimpleDraweeView) findViewById(R.id.student_info_photo);
		sfzzmSdv = (SimpleDraweeView) findViewById(R.id.student_info_sfzzm);
		sfzfmSdv = (SimpleDraweeView) findViewById(R.id.student_info_sfzfm);
		// -- extend
		cymEt = (TextView) findViewById(R.id.student_info_cym);
		stzkEt = (TextView) findViewById(R.id.student_info_stzk);
		kqEt = (TextView) findViewById(R.id.student_info_kq);
		hkszdkEt = (TextView) findViewById(R.id.student_info_hkszd);
		hbEt = (TextView) findViewById(R.id.student_info_hb);
		tcEt = (TextView) findViewById(R.id.student_info_tc);
		byxxEt = (TextView) findViewById(R.id.student_info_byxx);
		eduLl = (LinearLayout) findViewById(R.id.student_info_edu);
	}

	private void getData(String ksh) {
		String url = this.getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022026");
		// The key is spliced into hand-built JSON, so ksh "123" becomes {"ksh":"123"} and a null
		// ksh becomes {"ksh":"null"}.
		params.put("params", "{\"ksh\":\"" + ksh + "\"}");
		
		// Only the JSONObject success overload is handled, so failed or non-object responses leave
		// every field blank.
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// getInt throws JSONException when "c" is missing, which lands in the catch
					// below and skips all view updates.
					int code = response.getInt("c");
					if (code == 200 && response.has("result")) {
						JSONObject jsonObject = response.getJSONObject("result");
							
						StudentInfo studentInfo = new StudentInfo();
						studentInfo.setKsh(jsonObject.has("ksh") ? jsonObject.getString("ksh") : "");
						studentInfo.setXm(jsonObject.has("xm") ? jsonObject.getString("xm") : "");
						studentInfo.setLxdh(jsonObject.has("lxdh") ? jsonObject.getString("lxdh") : "");
						studentInfo.setFqxm(jsonObject.has("fqxm") ? jsonObject.getString("fqxm") : "");
						studentInfo.setMqxm(jsonObject.has("mqxm") ? jsonObject.getString("mqxm") : "");
						studentInfo.setSfzzpfmlj(jsonObject.has("sfzzpfmlj") ? jsonObject.getString("sfzzpfmlj") : "");
						studentInfo.setSfzzpzmlj(jsonObject.has("sfzzpzmlj") ? jsonObject.getString("sfzzpzmlj") : "");
						studentInfo.setFqlxdh(jsonObject.has("fqlxdh") ? jsonObject.getString("fqlxdh") : "");
						studentInfo.setMqlxdh(jsonObject.has("mqlxdh") ? jsonObject.getString("mqlxdh") : "");
						studentInfo.setBnbxjzrq(jsonObject.has("bnbxjzrq") ? jsonObject.getString("bnbxjzrq") : "");
						studentInfo.setJtdz(jsonObject.has("jtdz") ? jsonObject.getString("jtdz") : "");
						studentInfo.setFqgzdw(jsonObject.has("fqgzdw") ? jsonObject.getString("fqgzdw") : "");
						studentInfo.setMqgzdw(jsonObject.has("mqgzdw") ? jsonObject.getString("mqgzdw") : "");
						studentInfo.setZplj(jsonObject.has("zplj") ? jsonObject.getString("zplj") : "");
						// The status is read from key "zxzt" and defaults to 1 when absent, which
						// later displays as "是".
						studentInfo.setZszt(jsonObject.has("zxzt") ? jsonObject.getInt("zxzt") : 1);
						
						studentInfo.setTechang(jsonObject.has("techang") ? jsonObject.getString("techang") : "");
						studentInfo.setKaoqu(jsonObject.has("kaoqu") ? jsonObject.getString("kaoqu") : "");
						studentInfo.setHukoudi(jsonObject.has("hukoudi") ? jsonObject.getString("hukoudi") : "");
						studentInfo.setHubie(jsonObject.has("hubie") ? jsonObject.getString("hubie") : "");
						studentInfo.setShentixx(jsonObject.has("shentixx") ? jsonObject.getString("shentixx") : "");
						studentInfo.setCym(jsonObject.has("cengyongming") ? jsonObject.getString("cengyongming") : "");
						studentInfo.setByxx(jsonObject.has("biyexuexiao") ? jsonObject.getString("biyexuexiao") : "");
						
						// Without "xsjlList" the education list is never set, which is why it is
						// null-checked before rows are added.
						if (jsonObject.has("xsjlList")) {
							JSONArray jsonArray = jsonObject.getJSONArray("xsjlList");
							List<EducationExp> eduList = new ArrayList<EducationExp>();
							// Each array element must be an object; a non-object element throws
							// and aborts the rest of the rendering, including the views after the
							// loop.
							for (int i = 0, length = jsonArray.length(); i < length; i++) {
								JSONObject jlObject = jsonArray.getJSONObject(i);
								EducationExp educationExp = new EducationExp();
								educationExp.setSchooleName(jlObject.has("xuexiaomc") ? jlObject.getString("xuexiaomc") : "");
								educationExp.setAddress(jlObject.has("xuexididian") ? jlObject.getString("xuexididian") : "");
								educationExp.setStartDate(jlObject.has("starttime") ? jlObject.getString("starttime") : "");
								educationExp.setEndDate(jlObject.has("endtime") ? jlObject.getString("endtime") : "");
								eduList.add(educationExp);
							}
							studentInfo.setEduList(eduList);
						}
					
						xmTv.setText(studentInfo.getXm());
						jtdzTv.setText(studentInfo.getJtdz());
						lxdhTv.setText(studentInfo.getLxdh());
						bxzzrqTv.setText(studentInfo.getBnbxjzrq());
						fqxmTv.setText(studentInfo.getFqxm());
						fqgzdwTv.setText(studentInfo.getFqgzdw());
						fqlxdhTv.setText(studentInfo.getFqlxdh());
						mqxmTv.setText(studentInfo.getMqxm());
						mqgzdwTv.setText(studentInfo.getMqgzdw());
						mqlxdhTv.setText(studentInfo.getMqlxdh());
						
						String zplj = studentInfo.getZplj();
						String sfzzpzmlj = studentInfo.getSfzzpzmlj();
						String sfzzpfmlj = studentInfo.getSfzzpfmlj();
						// Empty paths are skipped so the view keeps its layout placeholder instead
						// of receiving an empty URI.
						if (zplj != null && zplj.length() > 0) {
							txSdv.setImageURI(Uri.parse(zplj));
						}
						if (sfzzpzmlj != null && sfzzpzmlj.length() > 0) {
							// The current time is appended as a query string, so "…/a.jpg" becomes
							// "…/a.jpg?<millis>". Each load then uses a new URI and Fresco fetches
							// the ID images again instead of reusing a cached copy; the photo
							// above gets no suffix.
							sfzzmSdv.setImageURI(Uri.parse(sfzzpzmlj + "?" + System.currentTimeMillis()));
						}
						if (sfzzpfmlj != null && sfzzpfmlj.length() > 0) {
							sfzfmSdv.setImageURI(Uri.parse(sfzzpfmlj + "?" + System.currentTimeMillis()));
						}
						
						// Only 0 shows "否"; any other value, including the default 1, shows "是".
						if (studentInfo.getZszt() == 0) {
							sfzsTv.setText("否");
						} else {
							sfzsTv.setText("是");
						}

						cymEt.setText(studentInfo.getCym());
						stzkEt.setText(studentInfo.getShentixx());
						kqEt.setText(studentInfo.getKaoqu());
						hkszdkEt.setText(studentInfo.getHukoudi());
						hbEt.setText(studentInfo.getHubie());
						tcEt.setText(studentInfo.getTechang());
						byxxEt.setText(studentInfo.getByxx());

						List<EducationExp> eduList = studentInfo.getEduList();
						if (eduList != null) {
							for (EducationExp educationExp : eduList) {
								addEduView(educationExp);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		});
	}

	/**
	 * Builds one education row and appends it to eduLl, so calling it N times gives N rows in list
	 * order.
	 */
	private void addEduView(StudentInfo.EducationExp educationExp) {
		// Inflated with a null parent, so the row has no layout params of its own and needs the
		// explicit ones below.
		View view = getLayoutInflater().inflate(
				R.layout.student_info_edu, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The 16dp horizontal and 4dp vertical margins are converted from dp to pixels by
		// ScreenUtils.dip2px.
		layoutParams.setMargins(ScreenUtils.dip2px(this, 16), ScreenUtils.dip2px(this, 4), 
				ScreenUtils.dip2px(this, 16), ScreenUtils.dip2px(this, 4));
		eduLl.addView(view, layoutParams);
		TextView eduDateTv = (TextView) view.findViewById(R.id.student_edu_date);
		TextView addressTv = (TextView) view.findViewById(R.id.student_edu_address);
		TextView schoolNameTv = (TextView) view.findViewById(R.id.student_edu_school_name);
		ImageButton deleteIb = (ImageButton) view.findViewById(R.id.student_edu_delete);
		// The row layout includes a delete button, but rows on this screen are display-only, so it
		// is hidden.
		deleteIb.setVisibility(View.GONE);

		// The dates are joined as "start - end", so "A" and "B" show as "A - B"; a missing date
		// shows as an empty side.
		eduDateTv.setText(educationExp.getStartDate() + " - " + educationExp.getEndDate());
		addressTv.setText(educationExp.getAddress());
		schoolNameTv.setText(educationExp.getSchooleName());
	}

}
