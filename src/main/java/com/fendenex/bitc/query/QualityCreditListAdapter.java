/*
 * Supplies the per-term hooks that TermListAdapter asks for, for quality credit records. Each
 * group gives its xn, xq, xqzf total and detail list. Each detail gives its zbmc as the label and
 * its jjffs as the value.
 */
package com.fendenex.bitc.query;

import android.content.Context;

import java.util.List;

/**
 * Quality credits by term: the term with its total, then one row per item with its points.
 */
public class QualityCreditListAdapter extends TermListAdapter<QualityCredit, QualityCreditDetail> {
	
	public QualityCreditListAdapter(Context context, List<QualityCredit> groupList) {
		super(context, groupList);
	}

	@Override
	protected List<QualityCreditDetail> getDetailList(QualityCredit group) {
		return group.getDetailList();
	}

	@Override
	protected String getXn(QualityCredit group) {
		return group.getXn();
	}

	@Override
	protected String getXq(QualityCredit group) {
		return group.getXq();
	}

	@Override
	protected String getSummary(QualityCredit group) {
		// Builds the summary text from the term total; for example, xqzf 85 gives 总分：85.
		return "总分：" + group.getXqzf();
	}

	@Override
	protected String getChildLabel(QualityCreditDetail child) {
		return child.getZbmc();
	}

	@Override
	protected String getChildValue(QualityCreditDetail child) {
		return child.getJjffs();
	}
}
