/*
 * Reports the login state from the shared AppContext user: logged in means a user is present and
 * has a non-null token.
 */
package com.fendenex.bitc.session;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.user.UserInfo;

public class SessionMgnt {
		
	public static boolean isLogined() {
		
		AppContext ctx = AppContext.getInstance();
		UserInfo userInfo = ctx.getUserInfo();
		
		return (null != userInfo && null != userInfo.getToken());
	}
}
