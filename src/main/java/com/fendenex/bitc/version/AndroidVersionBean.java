package com.fendenex.bitc.version;

import java.io.Serializable;

/**
 * The server's answer to the version check (tx A005001): versionCode holds "edition",
 * versionName the "content" text and url the download "link". Serializable because
 * UpdateService gets it as the Intent extra "versionBean".
 */
public class AndroidVersionBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	private String versionCode;
	private String versionName;
	private String url;
	
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
