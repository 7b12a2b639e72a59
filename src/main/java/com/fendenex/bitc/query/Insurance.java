package com.fendenex.bitc.query;

/**
 * One insured student of the teacher's insurance query.
 */
public class Insurance {
	
	private String xm;//姓名
	private String bxmc;//保险名称
	private String tbsj;//投保时间
	
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getBxmc() {
		return bxmc;
	}
	public void setBxmc(String bxmc) {
		this.bxmc = bxmc;
	}
	public String getTbsj() {
		return tbsj;
	}
	public void setTbsj(String tbsj) {
		this.tbsj = tbsj;
	}
}
