/*
 * Builds the favourites tab: on a phone a title bar with the menu button, then a grid of covers
 * taken from IFLocalHistory's favourites. refreshGridView copies the favourites into shown and
 * sets a new adapter built from that copy, so a tap at a position opens the node of shown at that
 * position. createGrid and createAdapter are the hooks the pad subclass overrides.
 */
package com.fr.android.app.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fr.android.app.widgets.IFSimpleNameAdapter;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The favourites tab: the reports the user keeps as favourites, as a grid of covers; a tap opens
 * the report.
 */
public class IFFragment4Collections extends Fragment {

	protected GridView gridView;
	/** the favourites the grid shows, in its order */
	protected List<IFReportNode> shown = new ArrayList<IFReportNode>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		LinearLayout view = new LinearLayout(page);
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundDrawable(IFResourceUtil.getDrawableById(page, "body_background"));
		// The pad shows no title bar in this tab.
		if (!IFContextManager.isPad()) {
			IFMainPageTitleUI4Phone title = new IFMainPageTitleUI4Phone(page);
			title.setViewTitle("收藏");
			title.hideHome();
			title.setOnOptionsClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					page.showMenu(IFMainMenu4Phone.class);
				}
			});
			view.addView(title);
		}
		gridView = createGrid(page);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				// The position indexes shown, which lines up with the adapter because both come
				// from the same refresh.
				page.startPageActivity(shown.get(position));
			}
		});
		view.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// The first fill runs here, as gridView has just been set; earlier calls to
		// refreshGridView do nothing.
		refreshGridView();
		return view;
	}

	protected GridView createGrid(IFMainPageAbstract page) {
		GridView grid = new GridView(page);
		grid.setNumColumns(2);
		int gap = IFHelper.dip2px(page, 16);
		grid.setPadding(gap, gap, gap, gap);
		grid.setVerticalSpacing(gap);
		return grid;
	}

	protected IFSimpleNameAdapter createAdapter(IFMainPageAbstract page) {
		return new IFSimpleNameAdapter(page, IFMainPageAbstract.gridData(shown), gridView);
	}

	/** Shows the favourites as they are now. */
	public void refreshGridView() {
		IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		if (gridView != null && page != null) {
			// A copy, so a later change to the stored favourites can't shift the grid's positions
			// before the next refresh.
			shown = new ArrayList<IFReportNode>(IFLocalHistory.getFavourite());
			gridView.setAdapter(createAdapter(page));
		}
	}
}
