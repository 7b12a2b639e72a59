package com.fendenex.bitc.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The grades of one term (xn 学年, xq 学期) with its course scores.
 */
public class Grade {
	
	private String xn;
	private String xq;
	private List<GradeDetail> detailList = new ArrayList<GradeDetail>();
	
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
	public List<GradeDetail> getDetailList() {
		return detailList;
	}
	public void addGradeDetail(GradeDetail gradeDetail) {
		detailList.add(gradeDetail);
	}
}
