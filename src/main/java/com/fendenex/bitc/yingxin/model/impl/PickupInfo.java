/*
 * Holds one new student's pick-up record as plain fields, each with a getter and setter. Nothing
 * is checked or converted, so every String field is null until set, and minderNum starts at 0.
 */
package com.fendenex.bitc.yingxin.model.impl;

/**
 * 接站信息: one new student's arrival and pick-up data.
 */
public class PickupInfo {
	
	/**
	 * Exam candidate number, stored as text.
	 */
	private String ksh;//考生号
	private String name;
	/**
	 * Kept exactly as given; nothing here loads or checks it.
	 */
	private String photoUrl;
	private String tel;
	private String campus;//校区
	private String dept;
	private String station;//到站
	private String trainNumber;//到站车次
	/**
	 * Kept as text exactly as given; no date format is checked or parsed here.
	 */
	private String arrivalTime;//到站时间
	/**
	 * Free text as supplied, not an enumerated code.
	 */
	private String status;//到站状态
	/**
	 * The only numeric field: 0 both when unset and when nobody comes along, and the two cases
	 * cannot be told apart.
	 */
	private int minderNum;//陪同人数
	private String minderTel;//陪同人电话
	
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
	public String getCampus() {
		return campus;
	}
	public void setCampus(String campus) {
		this.campus = campus;
	}
	public String getDept() {
		return dept;
	}
	public void setDept(String dept) {
		this.dept = dept;
	}
	public String getStation() {
		return station;
	}
	public void setStation(String station) {
		this.station = station;
	}
	public String getTrainNumber() {
		return trainNumber;
	}
	public void setTrainNumber(String trainNumber) {
		this.trainNumber = trainNumber;
	}
	public String getArrivalTime() {
		return arrivalTime;
	}
	public void setArrivalTime(String arrivalTime) {
		this.arrivalTime = arrivalTime;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public int getMinderNum() {
		return minderNum;
	}
	public void setMinderNum(int minderNum) {
		this.minderNum = minderNum;
	}
	public String getMinderTel() {
		return minderTel;
	}
	public void setMinderTel(String minderTel) {
		this.minderTel = minderTel;
	}
}
