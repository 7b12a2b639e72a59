/*
 * Shows one salary record per month for a begin–end range received from the search screen, plus
 * totals. onCreate reads the beginMonth and endMonth extras, renders the range heading, binds
 * salaryList to a SalaryListAdapter and starts queryData. The asynchronous response is parsed by
 * json2Obj into SalaryInfo objects that replace the contents of the shared list. The adapter is
 * then refreshed and updateTotalView sums the three amount fields into the footer views. The list
 * object itself is only cleared and refilled, never reassigned, so the adapter keeps seeing the
 * same instance.
 */
package com.fendenex.bitc;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.query.SalaryInfo;
import com.fendenex.bitc.query.SalaryListAdapter;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SalarySearchResultActivity extends BaseActivity {

    private ListView listview;
    private List<SalaryInfo> salaryList = new ArrayList<SalaryInfo>();
    private SalaryListAdapter adapter;
    private String beginMonth, endMonth;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "查询结果";
        setContentView(R.layout.activity_salary_search_result);
        
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        beginMonth = bundle.getString("beginMonth");
        endMonth = bundle.getString("endMonth");
        
        TextView monthRange = (TextView)findViewById(R.id.salary_month_range);
        // Each month is split at index 4 into year and month, so "201903" reads 2019年03月; a
        // missing extra leaves that side blank.
        monthRange.setText(new StringBuilder("日期：")
            .append(beginMonth != null? beginMonth.substring(0, 4)
                + "年" + beginMonth.substring(4) + "月" : "")
            .append("至")
            .append(endMonth != null ? endMonth.substring(0, 4)
                + "年" + endMonth.substring(4) + "月" : "")
                .toString());
        
        adapter = new SalaryListAdapter(this, salaryList);
        listview = (ListView)findViewById(R.id.saraly_month_list);
        listview.setAdapter(adapter);
        
        // The request goes out only after the adapter is attached, so the response can refill the
        // list it displays.
        queryData();
    }
    
    private void queryData() {
        String url = getResources().getString(R.string.requestUrl);
        
        RequestParams params = new RequestParams();
        // tx names the server transaction; params carries the month range as JSON text built by
        // concatenation, e.g. {"beginMonth":"201901", "endMonth":"201903"}.
        params.put("tx", "A006001");
        params.put("params", "{\"beginMonth\":\"" + beginMonth + "\", \"endMonth\":\"" + endMonth + "\"}");
        
        HttpUtil.post(url, params, new JsonHttpResponseHandler(){

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                    JSONObject response) {
                try {
                    // Only a body whose c is 200 and which has a result array changes the screen;
                    // any other reply leaves the previous rows and totals in place.
                    if (response.getInt("c") == 200 && response.has("result")) {
                        JSONArray jsonArray = response.getJSONArray("result");
                        // Clearing before addAll makes each response replace the rows rather than
                        // append to them.
                        salaryList.clear();
                        salaryList.addAll(json2Obj(jsonArray));
                        adapter.maxVal();
                        adapter.notifyDataSetChanged();
                        // Totals are recomputed from the refilled list, so they match the rows now
                        // shown.
                        updateTotalView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();   
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                    Throwable throwable, JSONObject errorResponse) {
                // A failed request is only logged; the list and totals stay as they were.
                Log.e(this.getClass().getName(), "getSalaryList onFailure...");
            }
        });
    }

    /**
     * Maps each array element to a SalaryInfo, copying only the keys it carries; an absent key
     * leaves that field unset.
     */
    private List<SalaryInfo> json2Obj(JSONArray jsonArray) {
        List<SalaryInfo> list = new ArrayList<SalaryInfo>();
        
        JSONObject jsonObject;
        SalaryInfo salaryInfo;
        for(int i = 0, length = jsonArray.length(); i < length; i++) {
            // The try wraps each element separately, so a malformed element is logged and skipped
            // while the rest still make it into the list.
            try {
                salaryInfo = new SalaryInfo();
                jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("payoffTime")) {
                    salaryInfo.setPayoffTime(jsonObject.getString("payoffTime"));
                }
                if (jsonObject.has("sfhj")) {
                    salaryInfo.setSfhj(jsonObject.getString("sfhj"));
                }
                if (jsonObject.has("yfhj")) {
                    salaryInfo.setYfhj(jsonObject.getString("yfhj"));
                }
                if (jsonObject.has("kkhj")) {
                    salaryInfo.setKkhj(jsonObject.getString("kkhj"));
                }
                
                list.add(salaryInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        return list;
    }

    private void updateTotalView() {
        // Each total is an exact decimal sum of the string amounts. For example, yfhj values "100.5" and
        // "200" give 300.5.
        BigDecimal yfTotal = BigDecimal.ZERO, sfTotal = BigDecimal.ZERO, kkTotal = BigDecimal.ZERO;
        for (SalaryInfo salary : salaryList) {
            yfTotal = yfTotal.add(new BigDecimal(salary.getYfhj()));
            sfTotal = sfTotal.add(new BigDecimal(salary.getSfhj()));
            kkTotal = kkTotal.add(new BigDecimal(salary.getKkhj()));
        }
        
        TextView yfTotalView = (TextView)findViewById(R.id.salary_yf_total);
        TextView sfTotalView = (TextView)findViewById(R.id.salary_sf_total);
        TextView kkTotalView = (TextView)findViewById(R.id.salary_kk_total);
        
        // Totals are shown through doubleValue, so a sum of 300.50 is displayed as 300.5.
        yfTotalView.setText(String.valueOf(yfTotal.doubleValue()));
        sfTotalView.setText(String.valueOf(sfTotal.doubleValue()));
        kkTotalView.setText(String.valueOf(kkTotal.doubleValue()));
    }
}
