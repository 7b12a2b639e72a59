/*
 * Shows the personal info screen and sends taps on its entries to the matching detail screens.
 */
package com.fendenex.bitc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fendenex.bitc.yingxin.view.ModifyStudentInfoActivity;

/**
 * @ClassName: NewStudentInfoActivity
 * @Description: 迎新模块个人信息界面
 */
public class NewStudentInfoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		title = "我的信息";
		setContentView(R.layout.activity_new_student_info);
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Maps the clicked view's id to one of five activities. Any other id leaves intent null and
	 * nothing starts.
	 */
	public void openView(View v) {
		Intent intent = null;
		int id = v.getId();
		switch(id) {
			case R.id.new_student_info_bg :			// 迎新基本信息
				intent = new Intent(this, ModifyStudentInfoActivity.class);
				break;
			case R.id.new_student_info_yhk :		// 银行卡信息
				intent = new Intent(this, BankCardActivity.class);
				break;
			case R.id.new_student_info_jf :			// 缴费情况
				intent = new Intent(this, PaymentActivity.class);
				break;
			case R.id.new_student_info_fb :			// 分班情况
				intent = new Intent(this, ClassInfoActivity.class);
				break;
			case R.id.new_student_info_zs :			// 宿舍分配信息
				intent = new Intent(this, AccommodationActivity.class);
				break;
		}
		if(intent != null) {
			startActivity(intent);
		}
	}
}
