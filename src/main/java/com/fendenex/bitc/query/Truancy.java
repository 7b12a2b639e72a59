package com.fendenex.bitc.query;

import java.util.ArrayList;
import java.util.List;

/**
 * The absences of one term: xn 学年, xq 学期, qqzs 缺勤总数, with their TruancyDetail records.
 */
public class Truancy {
	
	private String xn;
	private String xq;
	private String qqzs;
	private List<TruancyDetail> detailList = new ArrayList<TruancyDetail>();
	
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
	public String getQqzs() {
		return qqzs;
	}
	public void setQqzs(String qqzs) {
		this.qqzs = qqzs;
	}
	public List<TruancyDetail> getDetailList() {
		return detailList;
	}
	public void addTruancyDetail(TruancyDetail truancyDetail) {
		detailList.add(truancyDetail);
	}
}
