package com.fr.android.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.IFLoginInfo;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.tools.BugTraceActivity;
import com.fr.android.utils.IFContextManager;

/**
 * Device management: the devices bound to the user on the server logged in to. A login binds the
 * device it comes from (its name and MAC address are sent with it), so the list holds this device
 * under the user's name, with the server it is bound to.
 */
public class IFDeviceActivity extends BugTraceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setBackgroundColor(0xFFFFFFFF);
		IFMainPageTitleUI4Phone title = new IFMainPageTitleUI4Phone(this);
		title.setViewTitle("设备管理");
		title.showBack();
		title.hideHome();
		title.hideOptions();
		title.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		page.addView(title);
		IFLoginInfo server = IFLoginInfo.getInstance(this);
		line(page, "用户", IFContextManager.getCurrentUser());
		line(page, "服务器", server == null ? "" : server.getServerName());
		line(page, "已绑定设备", IFUrlHelper.getDeviceName());
		line(page, "MAC地址", IFUrlHelper.getMac(this));
		setContentView(page);
	}

	private void line(LinearLayout page, String label, String value) {
		LinearLayout row = new LinearLayout(this);
		int gap = IFHelper.dip2px(this, 16);
		row.setPadding(gap, gap / 2, gap, gap / 2);
		TextView name = new TextView(this);
		name.setText(label);
		name.setTextSize(16);
		name.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		row.addView(name, new LinearLayout.LayoutParams(IFHelper.dip2px(this, 100), LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView text = new TextView(this);
		text.setText(value == null ? "" : value);
		text.setTextSize(16);
		text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		row.addView(text);
		page.addView(row);
	}
}
