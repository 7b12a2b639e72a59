/*
 * Home screen for college statistics: after setting the title and layout, showStatistic, used as a
 * click handler, opens the campus, department or payment statistics activity depending on which
 * view was tapped.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * 新生  校情统计功能首页
 */
public class NSCollegeActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    title = "迎新";
		setContentView(R.layout.activity_ns_college);
        super.onCreate(savedInstanceState);
	}

    /**
     * 点击事件处理函数
     * @param view
     */
    public void showStatistic(View view) {
        Intent intent = null;
        switch (view.getId()) {
        case R.id.ns_college_campus://校区维度 统计
            intent = new Intent(this, NSCollegeCompusActivity.class);
            break;
        case R.id.ns_college_years://院系维度 统计
            intent = new Intent(this, NSCollegeYearsActivity.class);
            break;
        case R.id.ns_college_payment://缴费维度 统计
            intent = new Intent(this, NSCollegePaymentActivity.class);
            break;
        }
        
        // A view other than the three listed leaves intent null, so the click is ignored.
        if (intent != null) {
            startActivity(intent);
        }
    }
    
}
