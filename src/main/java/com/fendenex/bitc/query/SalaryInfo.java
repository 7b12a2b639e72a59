/*
 * Holds one pay record as four strings. SalaryListAdapter shows the three totals as text, parses
 * them as floats in maxVal and turns payoffTime into a month number.
 */
package com.fendenex.bitc.query;

public class SalaryInfo {
	
	/**
	 * 发放日期
	 */
	private String payoffTime;
	
	/**
	 * 应发小计
	 */
	private String yfhj;
	
	/**
	 * 扣款小计
	 */
	private String kkhj;
	
	/**
	 * 实发小计
	 */
	private String sfhj;

	public String getPayoffTime() {
		return payoffTime;
	}

	public void setPayoffTime(String payoffTime) {
		this.payoffTime = payoffTime;
	}

	public String getYfhj() {
		return yfhj;
	}

	public void setYfhj(String yfhj) {
		this.yfhj = yfhj;
	}

	public String getKkhj() {
		return kkhj;
	}

	public void setKkhj(String kkhj) {
		this.kkhj = kkhj;
	}

	public String getSfhj() {
		return sfhj;
	}

	public void setSfhj(String sfhj) {
		this.sfhj = sfhj;
	}

}
