/*
 * Holds process-wide state for the application: the current user and a version-check flag.
 * onCreate publishes the instance, restores any saved login from storage, then starts Fresco.
 */
package com.fendenex.bitc;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.fendenex.bitc.user.UserInfo;

public class AppContext extends Application {
	/**
	 * Assigned in onCreate; getInstance returns null until the application has been created.
	 */
	private static AppContext instance;
	
	private boolean versionChecked;
	private UserInfo userInfo;

	@Override
    public void onCreate() {
        super.onCreate();
        
        // Must come before reloadAppData, which reaches this object through getInstance.
        instance = this;
        
        AppContextHelper.reloadAppData(this.getApplicationContext());
        
        Fresco.initialize(this.getApplicationContext());
    }
    
    public static AppContext getInstance() {
        return instance;
    }
    
    public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
	
	public boolean isVersionChecked() {
		return versionChecked;
	}

	public void setVersionChecked(boolean versionChecked) {
		this.versionChecked = versionChecked;
	}
	
	/**
	 * A user counts as logged in only when user info exists and carries a token.
	 */
	public boolean isLogined() {
		return userInfo != null && userInfo.getToken() != null;
	}

	
	
}
