package com.fendenex.bitc.query;

/**
 * One phase of the new student's registration and whether it is done.
 */
public class RegistrationStatus {
	
	private String phaseName;//环节名称
	private boolean ok;
	
	public String getPhaseName() {
		return phaseName;
	}
	public void setPhaseName(String phaseName) {
		this.phaseName = phaseName;
	}
	public boolean isOk() {
		return ok;
	}
	/**
	 * Takes the server's isOk text; "1" means done.
	 */
	public void setOk(String ok) {
		this.ok = "1".equals(ok);
	}
}
