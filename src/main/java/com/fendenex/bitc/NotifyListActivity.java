package com.fendenex.bitc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

/**
 * 通知公告: the four notice lists (types XY, BB, DQ, NQ) as pages of a ViewPager, one tab label
 * each.
 */
public class NotifyListActivity extends FragmentActivity {

	// Tab labels of NotifyListFragment1..4; the types follow the campus codes of the plan (bb 本部).
	private static final String[] TABS = {"学院", "本部", "东校区", "南校区"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_list);
		((TextView) findViewById(R.id.activity_top_bar_title)).setText("通知公告");

		ViewPager pager = (ViewPager) findViewById(R.id.notify_pager);
		// All four tabs keep their views: a fragment's onCreateView loads page 1 onto the list it kept.
		pager.setOffscreenPageLimit(TABS.length - 1);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return NotifyListFragment1.newInstance(1);
				case 1:
					return NotifyListFragment2.newInstance(2);
				case 2:
					return NotifyListFragment3.newInstance(3);
				default:
					return NotifyListFragment4.newInstance(4);
				}
			}

			@Override
			public int getCount() {
				return TABS.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return TABS[position];
			}
		});
	}

	public void goBack(View view) {
		finish();
	}
}
