/*
 * Shows the user's bank card details. onCreate sets the title and layout, runs BaseActivity setup,
 * looks up the three text views and sends request A018003. A reply with "c" equal to 200 fills the
 * name, a yes/no field and the card number from its "result" object.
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

public class BankCardActivity extends BaseActivity {
	TextView name;
	TextView zj;
	TextView cardNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		title = "银行卡信息";
        setContentView(R.layout.activity_bank_card);
        super.onCreate(savedInstanceState);
        // The views are cached before queryData runs, because the response callback writes to
        // these fields.
        name = (TextView)findViewById(R.id.bank_card_name);
        zj = (TextView)findViewById(R.id.bank_card_zj);
        cardNo = (TextView)findViewById(R.id.bank_card_no);
        queryData();
	}

	
	private void queryData() {
        String url = this.getResources().getString(R.string.requestUrl);
        RequestParams params = new RequestParams();
        params.put("tx", "A018003");
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    int code = response.getInt("c");
                    // Non-200 replies leave the views empty, with no message.
                    if (code != 200) {
                        return;
                    }
                    
                    if (response.has("result")) {
                        JSONObject result = response.getJSONObject("result");
                        name.setText(result.has("xm") ? result.getString("xm") : "");
                        // Only the string "1" shows 是 (yes); "0", any other value or a missing
                        // "sfzj" key shows 否 (no).
                        zj.setText( result.has("sfzj") && "1".equals(result.getString("sfzj")) ? "是" : "否");
                        cardNo.setText(result.has("yhkh") ? result.getString("yhkh") : "");
                       
                    }
                } catch (JSONException e) {
                    // A parse error is printed; views set before the failing key keep their text.
                    e.printStackTrace();
                }
            }
        });
    }

}
