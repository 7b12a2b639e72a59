/*
 * Groups three strings with a list of MorningExercisesDetail records. The details can be replaced
 * all at once through setDetailList or appended one at a time.
 */
package com.fendenex.bitc.query;

import java.util.ArrayList;
import java.util.List;

public class MorningExercises {
	
	private String xn;
	private String xq;
	private String qqs;
	private List<MorningExercisesDetail> detailList;

	public String getXn() {
		return xn;
	}

	public void setXn(String xn) {
		this.xn = xn;
	}

	public String getXq() {
		return xq;
	}

	public void setXq(String xq) {
		this.xq = xq;
	}

	public String getQqs() {
		return qqs;
	}

	public void setQqs(String qqs) {
		this.qqs = qqs;
	}

	/**
	 * Returns null until a detail is added or a list is set, so callers should check before
	 * iterating.
	 */
	public List<MorningExercisesDetail> getDetailList() {
		return detailList;
	}

	/**
	 * The given list is stored rather than copied, so later adds go into the caller's list.
	 */
	public void setDetailList(List<MorningExercisesDetail> detailList) {
		this.detailList = detailList;
	}

	public void addMorningExercisesDetail(MorningExercisesDetail morningExercisesDetail){
		// The list is created on the first add. Duplicates and null entries are accepted.
		if(detailList == null){
			detailList = new ArrayList<MorningExercisesDetail>();
		}
		detailList.add(morningExercisesDetail);
	}
}
