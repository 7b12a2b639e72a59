package com.fendenex.bitc.query;

/**
 * One course score. Students get kcmc/kcfs; the teacher's query adds the student name and class.
 */
public class GradeDetail {
	
	private String xm;//姓名
	private String bj;//班级
	private String kcmc;//课程名称
	private String kcfs;//课程分数
	
	public String getXm() {
		return xm;
	}
	public void setXm(String xm) {
		this.xm = xm;
	}
	public void setBj(String bj) {
		this.bj = bj;
	}
	public String getKcmc() {
		return kcmc;
	}
	public void setKcmc(String kcmc) {
		this.kcmc = kcmc;
	}
	public String getKcfs() {
		return kcfs;
	}
	public void setKcfs(String kcfs) {
		this.kcfs = kcfs;
	}
}
