package com.fendenex.bitc.query;

import android.content.Context;

import java.util.List;

/**
 * Grades by term: one header per term, one row per course with its score.
 */
public class GradeListAdapter extends TermListAdapter<Grade, GradeDetail> {
	
	public GradeListAdapter(Context context, List<Grade> groupList) {
		super(context, groupList);
	}

	@Override
	protected List<GradeDetail> getDetailList(Grade group) {
		return group.getDetailList();
	}

	@Override
	protected String getXn(Grade group) {
		return group.getXn();
	}

	@Override
	protected String getXq(Grade group) {
		return group.getXq();
	}

	@Override
	protected String getSummary(Grade group) {
		// the header shows the term alone
		return "";
	}

	@Override
	protected String getChildLabel(GradeDetail child) {
		return child.getKcmc();
	}

	@Override
	protected String getChildValue(GradeDetail child) {
		return child.getKcfs();
	}
}
