package com.fendenex.bitc.newstudent;

/**
 * One row of the class student lists (all students, or those with a given registration status).
 */
public class StudentInfo {
	
	private String ksh;//考生号
	private String name;
	private String photoUrl;
	private String tel;
	private String wdxzt;//未到校状态
	private String yqbdsj;//预期报到时间
	
	public String getKsh() {
		return ksh;
	}
	public void setKsh(String ksh) {
		this.ksh = ksh;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getWdxzt() {
		return wdxzt;
	}
	public void setWdxzt(String wdxzt) {
		this.wdxzt = wdxzt;
	}
	public String getYqbdsj() {
		return yqbdsj;
	}
	public void setYqbdsj(String yqbdsj) {
		this.yqbdsj = yqbdsj;
	}
}
