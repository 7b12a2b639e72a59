package com.fendenex.bitc;

import com.fendenex.bitc.plan.PlanInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the meetings of the day picked in the plan screens for PlanDayActivity. The list is
 * shared: the picking screen clears and refills it before starting PlanDayActivity.
 */
public class PlanSelectedData {

	private static final PlanSelectedData instance = new PlanSelectedData();

	private final List<PlanInfo> planList = new ArrayList<PlanInfo>();

	private PlanSelectedData() {
	}

	public static PlanSelectedData getInstance() {
		return instance;
	}

	public List<PlanInfo> getPlanList() {
		return planList;
	}
}
