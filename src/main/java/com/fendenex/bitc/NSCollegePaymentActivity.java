/*
 * Loads payment-status counts with tx A022025 when the activity opens and writes them into six
 * labels. onCreate sets the title and layout before super.onCreate, binds the labels and calls
 * getData. The JSON handler fills each label, and every outcome dismisses the progress message.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.widget.TextView;

import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class NSCollegePaymentActivity extends BaseActivity {

	private TextView wjf;
	private TextView yjf;
	private TextView wsjf;
	private TextView zxdk;
	private TextView xcjf;
	private TextView lstd;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "按照缴费查看";
		setContentView(R.layout.activity_ns_college_payment);
		super.onCreate(savedInstanceState);
		wjf = (TextView) findViewById(R.id.ns_college_payment_wjf);
		yjf = (TextView) findViewById(R.id.ns_college_payment_yjf);
		wsjf = (TextView) findViewById(R.id.ns_college_payment_wsjf);
		zxdk = (TextView) findViewById(R.id.ns_college_payment_zxdk);
		xcjf = (TextView) findViewById(R.id.ns_college_payment_xcjf);
		lstd = (TextView) findViewById(R.id.ns_college_payment_lstdjf);
		getData();
	}

	private void getData() {
		String url = getResources().getString(R.string.requestUrl);
		RequestParams params = new RequestParams();
		params.put("tx", "A022025");
		showProgress("数据加载中，请稍后...");
		HttpUtil.post(url, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				try {
					// Labels are written only when c is 200 and a result object exists. Otherwise
					// they keep their layout text.
					if (response.getInt("c") == 200) {
						if (response.has("result")) {
							JSONObject result = response.getJSONObject("result");
							// Each label appends its count only when its own key exists, so result
							// {"wjf":7} gives 未缴费 （7人）, and a missing key gives the bare label.
							// Keys are checked one by one, so a partial result still fills the
							// others.
							wjf.setText(result.has("wjf") ? "未缴费 （"+result.getString("wjf")+"人）" : "未缴费");
							yjf.setText(result.has("yjf") ? "已缴费 （已办理"+result.getString("yjf")+"人）" : "已缴费");
							wsjf.setText(result.has("wsjf") ? "网上缴费 （已办理"+result.getString("wsjf")+"人）" : "网上缴费");
							zxdk.setText(result.has("zxdk") ? "助学贷款 （已办理"+result.getString("zxdk")+"人）" : "助学贷款");
							xcjf.setText(result.has("xcjf") ? "现场缴费 （已办理"+result.getString("xcjf")+"人）" : "现场缴费");
							lstd.setText(result.has("lstd") ? "绿色通道 （已办理"+result.getString("lstd")+"人）" : "绿色通道");
						} 
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgress();
			}
			// On either failure the labels keep their layout text and only the progress message is
			// hidden.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable e, JSONObject response) {
				dismissProgress();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				dismissProgress();
			}
		});
		
	}

}
