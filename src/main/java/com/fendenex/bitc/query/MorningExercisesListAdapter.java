/*
 * Supplies the per-term hooks that TermListAdapter asks for, for morning exercise records. Each
 * group gives its xn and xq, its qqs count and its detail list. Each detail gives its cqrq as the
 * label and its cqlbmc as the value.
 */
package com.fendenex.bitc.query;

import android.content.Context;

import java.util.List;

/**
 * Morning exercise absences by term: the term with its absence count, then one row per absence.
 */
public class MorningExercisesListAdapter extends TermListAdapter<MorningExercises, MorningExercisesDetail> {
	
	public MorningExercisesListAdapter(Context context, List<MorningExercises> groupList) {
		super(context, groupList);
	}

	@Override
	protected List<MorningExercisesDetail> getDetailList(MorningExercises group) {
		return group.getDetailList();
	}

	@Override
	protected String getXn(MorningExercises group) {
		return group.getXn();
	}

	@Override
	protected String getXq(MorningExercises group) {
		return group.getXq();
	}

	@Override
	protected String getSummary(MorningExercises group) {
		// Builds the summary text from qqs; for example, qqs 3 gives 缺勤3次.
		return "缺勤" + group.getQqs() + "次";
	}

	@Override
	protected String getChildLabel(MorningExercisesDetail child) {
		return child.getCqrq();
	}

	@Override
	protected String getChildValue(MorningExercisesDetail child) {
		return child.getCqlbmc();
	}
}
