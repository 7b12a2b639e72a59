/*
 * Shows one level of the report tree as a four-column grid, starting from page.rootList. level
 * holds the nodes on screen. A tap on a node with children replaces level with those children and
 * redraws in place, and a node without children is opened by the page. Each new view starts again
 * at the top level.
 */
package com.fr.android.app.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fr.android.app.widgets.IFSimpleNameAdapter4Pad;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFHelper;

import java.util.List;

/**
 * The pad's index tab: the nodes of one folder level as a grid of covers, four a row, starting at
 * the top level; a folder shows its own nodes in place, a report opens.
 */
public class IFFragment4IndexPad extends Fragment {

	private GridView gridView;
	private List<IFReportNode> level;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		gridView = new GridView(page);
		gridView.setNumColumns(4);
		int gap = IFHelper.dip2px(page, 20);
		gridView.setPadding(gap, gap, gap, gap);
		gridView.setHorizontalSpacing(gap);
		gridView.setVerticalSpacing(gap);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
				IFReportNode node = level.get(position);
				// Having no children is what makes a node a report here.
				if (node.getChildNodes().isEmpty()) {
					page.startPageActivity(node);
				} else {
					level = node.getChildNodes();
					show(page);
				}
			}
		});
		// Set before the refresh, which does nothing while level is null, so a null rootList
		// leaves the grid empty.
		level = page.rootList;
		refreshGridView();
		return gridView;
	}

	public void refreshGridView() {
		IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		if (gridView != null && page != null && level != null) {
			show(page);
		}
	}

	private void show(IFMainPageAbstract page) {
		gridView.setAdapter(new IFSimpleNameAdapter4Pad(page, IFMainPageAbstract.gridData(level), gridView));
	}
}
