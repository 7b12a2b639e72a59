/*
 * Persists the logged-in user's fields in SecurePreferences under the keys below and restores
 * them. saveAppData copies the AppContext user into storage; reloadAppData, run from
 * AppContext.onCreate, rebuilds a UserInfo from storage, puts it back into AppContext and
 * registers the token with HttpUtil. removeAppData deletes the login fields.
 */
package com.fendenex.bitc;

import android.content.Context;

import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.util.SecurePreferences;

public class AppContextHelper {
	public static String KEY_USER_ID = "userId";
	public static String KEY_USER_NAME = "userName";
	public static String KEY_USER_TYPE = "userType";
	public static String KEY_TOKEN = "token";
	public static String KEY_EMAIL = "email";
	public static String KEY_SHOW_YX = "showYx";
	public static String KEY_MSG_UNREAD = "msgUnread";
	
	public static void saveAppData(Context context) {
		SecurePreferences sp = new SecurePreferences(context);
		AppContext appContext = AppContext.getInstance();
		UserInfo userInfo = appContext.getUserInfo();
		// With no current user nothing is written, so earlier stored values remain.
		if (userInfo != null) {
			SecurePreferences.Editor editor = sp.edit();
			editor.putString(KEY_TOKEN, userInfo.getToken());
			editor.putString(KEY_USER_ID, userInfo.getUserId());
			editor.putString(KEY_USER_NAME, userInfo.getUserName());
			editor.putString(KEY_USER_TYPE, userInfo.getUserType());
			editor.putString(KEY_EMAIL, userInfo.getEmail());
			editor.putBoolean(KEY_SHOW_YX, userInfo.isShowYx());
			editor.putInt(KEY_MSG_UNREAD, userInfo.getMsgUnread());
			editor.commit();
		}
	}
	
	public static String getToken(Context context) {
		SecurePreferences sp = new SecurePreferences(context);
		// Reads storage directly; returns null when no token was saved.
		return sp.getString(KEY_TOKEN, null);
	}
	
	public static void reloadAppData(Context context) {
		SecurePreferences sp = new SecurePreferences(context);
		String token = sp.getString(KEY_TOKEN, null);
		String userId = sp.getString(KEY_USER_ID, null);
		String userName = sp.getString(KEY_USER_NAME, null);
		String userType = sp.getString(KEY_USER_TYPE, null);
		String email = sp.getString(KEY_EMAIL, null);
		boolean isShowyx = sp.getBoolean(KEY_SHOW_YX, false);
		int msgUnread = sp.getInt(KEY_MSG_UNREAD, 0);
		
		// Both token and user id are required; a partial record leaves AppContext without a user.
		if (token != null && userId != null) {
			UserInfo userInfo = new UserInfo();
			userInfo.setToken(token);
			userInfo.setUserId(userId);
			userInfo.setUserName(userName);
			userInfo.setUserType(userType);
			userInfo.setEmail(email);
			userInfo.setShowYx(isShowyx);
			userInfo.setMsgUnread(msgUnread);
			
			AppContext appContext = AppContext.getInstance();
			appContext.setUserInfo(userInfo);
			
			// The token is registered with HttpUtil under header name "k".
			HttpUtil.addHeader("k", token);
		}
	}
	
	/**
	 * Only five keys are removed; showYx and msgUnread stay stored, but reloadAppData ignores them
	 * unless a token and user id are present.
	 */
	public static void removeAppData(Context context) {
		SecurePreferences sp = new SecurePreferences(context);
		SecurePreferences.Editor editor = sp.edit();
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_USER_ID);
		editor.remove(KEY_USER_NAME);
		editor.remove(KEY_USER_TYPE);
		editor.remove(KEY_EMAIL);
		editor.commit();
	}
}
