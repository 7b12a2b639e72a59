/*
 * Builds the second level of one top-level folder. refreshGridView reads nodeIndex and pageTitle
 * from the arguments and takes that folder from page.rootList. Children without children go into
 * one first section under the folder's name, and each child with children becomes a section of all
 * the reports beneath it, flattened by leaves. Each section is a map of secondTitle and secondData
 * for the list adapter. Back is passed on to the activity's onBackPressed.
 */
package com.fr.android.app.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.app.widgets.IFMainPageListAdapter4Phone;
import com.fr.android.report.IFReportNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The second level of a top-level folder (argument "nodeIndex", titled "pageTitle"): a section
 * of the folder's own reports, then one section per sub-folder with the reports under it. Back
 * returns to the index.
 */
public class IFFragment4SecondIndex extends Fragment {

	private IFFragmentUI4SecondIndex view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = new IFFragmentUI4SecondIndex(getActivity());
		view.setOnBackClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		refreshGridView();
		return view;
	}

	public void refreshGridView() {
		IFMainPageAbstract page = (IFMainPageAbstract) getActivity();
		Bundle args = getArguments();
		// Draws nothing while the view isn't made or the page, its tree or the arguments are
		// missing.
		if (view == null || page == null || page.rootList == null || args == null) {
			return;
		}
		// getInt gives 0 for a missing key, so an absent index shows the first folder.
		int index = args.getInt("nodeIndex");
		if (index < 0 || index >= page.rootList.size()) {
			return;
		}
		IFReportNode folder = page.rootList.get(index);
		view.setTitle(args.getString("pageTitle"));
		List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
		List<IFReportNode> own = new ArrayList<IFReportNode>();
		for (IFReportNode child : folder.getChildNodes()) {
			if (child.getChildNodes().isEmpty()) {
				own.add(child);
			} else {
				sections.add(section(child.getText(), IFMainPageAbstract.leaves(child.getChildNodes())));
			}
		}
		if (!own.isEmpty()) {
			// Inserted at 0 after the loop, so the folder's own reports come first, and there is
			// no such section when it has none. E.g. children A (a report) and B (a folder holding
			// x and y) give the sections [folder: A] and [B: x, y].
			sections.add(0, section(folder.getText(), own));
		}
		view.getMainPageList().setAdapter(new IFMainPageListAdapter4Phone(sections, page));
	}

	private static Map<String, Object> section(String title, List<IFReportNode> nodes) {
		Map<String, Object> section = new HashMap<String, Object>();
		section.put("secondTitle", title);
		section.put("secondData", nodes);
		return section;
	}
}
