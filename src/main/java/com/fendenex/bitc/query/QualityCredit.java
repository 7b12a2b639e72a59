/*
 * Groups three strings with a list of QualityCreditDetail records. The details are set all at once
 * or appended one by one.
 */
package com.fendenex.bitc.query;

import java.util.ArrayList;
import java.util.List;

public class QualityCredit {
	
	private String xn;
	private String xq;
	private String xqzf;
	private List<QualityCreditDetail> detailList;
	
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
	public String getXqzf() {
		return xqzf;
	}
	public void setXqzf(String xqzf) {
		this.xqzf = xqzf;
	}
	/**
	 * Returns null until a detail is added or a list is set.
	 */
	public List<QualityCreditDetail> getDetailList() {
		return detailList;
	}
	/**
	 * The given list is stored rather than copied, so later adds change the caller's list.
	 */
	public void setDetailList(List<QualityCreditDetail> detailList) {
		this.detailList = detailList;
	}
	
	public void addQualityCreditDetail(QualityCreditDetail qualityCreditDetail){
		// The list is created on the first add. Duplicates and nulls are accepted.
		if(detailList == null){
			detailList = new ArrayList<QualityCreditDetail>();
		}
		detailList.add(qualityCreditDetail);
	}
}
