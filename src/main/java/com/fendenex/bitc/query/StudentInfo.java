/*
 * Plain holder for one student's record as thirteen string fields, each with a getter and a setter
 * and no other logic. Nothing is checked or converted. Every field starts as null and keeps
 * exactly the reference last passed to its setter, so empty strings and nulls come back unchanged.
 * Any parsing or formatting of these values happens in the code that reads them.
 */
package com.fendenex.bitc.query;

public class StudentInfo {
	
	private String ksh;
	
	private String xm;
	
	private String lxdh;
	
	private String fqxm;
	
	private String mqxm;
	
	private String sfzzpfmlj;
	
	private String sfzzpzmlj;
	
	private String fqlxdh;
	
	private String mqlxdh;
	
	private String bnbxjzrq;
	
	private String jtdz;
	
	private String fqgzdw;
	
	private String mqgzdw;

	/**
	 * Getters return the stored String itself; since Strings are immutable, a caller cannot change
	 * the field through it.
	 */
	public String getKsh() {
		return ksh;
	}

	/**
	 * Setters store the argument as given, so passing null clears the field.
	 */
	public void setKsh(String ksh) {
		this.ksh = ksh;
	}

	public String getXm() {
		return xm;
	}

	public void setXm(String xm) {
		this.xm = xm;
	}

	public String getLxdh() {
		return lxdh;
	}

	public void setLxdh(String lxdh) {
		this.lxdh = lxdh;
	}

	public String getFqxm() {
		return fqxm;
	}

	public void setFqxm(String fqxm) {
		this.fqxm = fqxm;
	}

	public String getMqxm() {
		return mqxm;
	}

	public void setMqxm(String mqxm) {
		this.mqxm = mqxm;
	}

	public String getSfzzpfmlj() {
		return sfzzpfmlj;
	}

	public void setSfzzpfmlj(String sfzzpfmlj) {
		this.sfzzpfmlj = sfzzpfmlj;
	}

	public String getSfzzpzmlj() {
		return sfzzpzmlj;
	}

	public void setSfzzpzmlj(String sfzzpzmlj) {
		this.sfzzpzmlj = sfzzpzmlj;
	}

	public String getFqlxdh() {
		return fqlxdh;
	}

	public void setFqlxdh(String fqlxdh) {
		this.fqlxdh = fqlxdh;
	}

	public String getMqlxdh() {
		return mqlxdh;
	}

	public void setMqlxdh(String mqlxdh) {
		this.mqlxdh = mqlxdh;
	}

	public String getBnbxjzrq() {
		return bnbxjzrq;
	}

	public void setBnbxjzrq(String bnbxjzrq) {
		this.bnbxjzrq = bnbxjzrq;
	}

	public String getJtdz() {
		return jtdz;
	}

	public void setJtdz(String jtdz) {
		this.jtdz = jtdz;
	}

	public String getFqgzdw() {
		return fqgzdw;
	}

	public void setFqgzdw(String fqgzdw) {
		this.fqgzdw = fqgzdw;
	}

	public String getMqgzdw() {
		return mqgzdw;
	}

	public void setMqgzdw(String mqgzdw) {
		this.mqgzdw = mqgzdw;
	}

}
