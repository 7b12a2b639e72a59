/*
 * Holds one major's code, name and three registration counts, filled through setters and read by
 * the department list adapters. The counts are ints, so any count that is never set reads as 0.
 */
package com.fendenex.bitc.newstudent;

/**
 * Registration counts of one major.
 */
public class MajorInfo {
	
	private String zydm;//专业代码
	private String zymc;//专业名称
	private int zrs;//总人数
	private int ybd;//已报到
	private int wbd;//未报到
	
	public String getZydm() {
		return zydm;
	}
	public void setZydm(String zydm) {
		this.zydm = zydm;
	}
	public String getZymc() {
		return zymc;
	}
	public void setZymc(String zymc) {
		this.zymc = zymc;
	}
	public int getZrs() {
		return zrs;
	}
	public void setZrs(int zrs) {
		this.zrs = zrs;
	}
	public int getYbd() {
		return ybd;
	}
	public void setYbd(int ybd) {
		this.ybd = ybd;
	}
	public int getWbd() {
		return wbd;
	}
	public void setWbd(int wbd) {
		this.wbd = wbd;
	}
}
