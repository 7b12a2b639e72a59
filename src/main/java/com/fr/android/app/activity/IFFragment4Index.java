package com.fr.android.app.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFLocalHistory;

/**
 * The phone main page's index tab: the server's top-level nodes as a grid of covers under a title
 * bar with the home page and the menu. A tap goes to the page, which opens a report or a folder's
 * second level.
 */
public class IFFragment4Index extends Fragment {

	/** Told the position of the node tapped. */
	public interface OnHeadlineSelectedListener {
		void onItemSelected(int position);
	}

	private OnHeadlineSelectedListener listener;
	protected GridView gridView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		listener = (OnHeadlineSelectedListener) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		LinearLayout view = new LinearLayout(page);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundDrawable(IFResourceUtil.getDrawableById(page, "body_background"));
		IFMainPageTitleUI4Phone title = new IFMainPageTitleUI4Phone(page);
		title.setViewTitle(IFLocalHistory.getServerName());
		if (IFStringUtils.isEmpty(page.homePageUrl)) {
			title.hideHome();
		}
		title.setOnHomeClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the card turn to the home page, which IFMainPage.jumpToSecond opens
				page.rotationHelper = new IFRotationHelper(page, 1);
				page.rotationHelper.applyFirstRotation(page.root, 0, -90);
			}
		});
		title.setOnOptionsClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				page.showMenu(IFMainMenu4Phone.class);
			}
		});
		view.addView(title);
		gridView = new GridView(page);
		gridView.setNumColumns(2);
		int gap = IFHelper.dip2px(page, 16);
		gridView.setPadding(gap, gap, gap, gap);
		gridView.setVerticalSpacing(gap);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				listener.onItemSelected(position);
			}
		});
		view.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		refreshGridView();
		return view;
	}

	/** Shows the nodes anew (covers, update marks); nothing before the view is made. */
	public void refreshGridView() {
		IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		if (gridView != null && page != null && page.rootList != null) {
			gridView.setAdapter(new IFSimpleNameAdapter(page, IFMainPageAbstract.gridData(page.rootList), gridView));
		}
	}
}
