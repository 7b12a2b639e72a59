/*
 * Maps Truancy terms onto TermListAdapter: the header summary is the absence total in the form
 * "缺勤<qqzs>节", and each row shows kqrq on the left and kqlbmc on the right. Truancy starts with an
 * empty detail list and has no setter for it, so a term is never counted through the null case.
 */
package com.fendenex.bitc.query;

import android.content.Context;

import java.util.List;

/**
 * Truancy by term: the term with its total of missed classes, then one row per absence.
 */
public class TruancyListAdapter extends TermListAdapter<Truancy, TruancyDetail> {
	
	public TruancyListAdapter(Context context, List<Truancy> groupList) {
		super(context, groupList);
	}

	@Override
	protected List<TruancyDetail> getDetailList(Truancy group) {
		return group.getDetailList();
	}

	@Override
	protected String getXn(Truancy group) {
		return group.getXn();
	}

	@Override
	protected String getXq(Truancy group) {
		return group.getXq();
	}

	@Override
	protected String getSummary(Truancy group) {
		// For example, qqzs "3" shows "缺勤3节".
		return "缺勤" + group.getQqzs() + "节";
	}

	@Override
	protected String getChildLabel(TruancyDetail child) {
		return child.getKqrq();
	}

	@Override
	protected String getChildValue(TruancyDetail child) {
		return child.getKqlbmc();
	}
}
