package com.fendenex.bitc.query;

/**
 * One student of the teacher's poor-student query.
 */
public class PoorStudent {
	
	private String xh;//学号
	private String xm;//姓名
	private String knslxmc;//困难生类型名称
	private String bjdm;//班级代码
	
	public void setXh(String xh) {
		this.xh = xh;
	}
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public String getKnslxmc() {
		return knslxmc;
	}
	public void setKnslxmc(String knslxmc) {
		this.knslxmc = knslxmc;
	}
	public String getBjdm() {
		return bjdm;
	}
	public void setBjdm(String bjdm) {
		this.bjdm = bjdm;
	}
}
