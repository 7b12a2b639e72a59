/*
 * Keeps the single logged-in server in a static field and builds the report tree shown for a
 * server. logInto creates a server config and runs its login; only when that succeeds does it
 * store the config as current and copy the credentials into the WebView cookie store, while logout
 * tells the server and clears the field. appendUrlToCurrentServerUrl, currentBISessinID and
 * addCookie all read that field, so they reflect the latest successful login.
 * getRootNodesByServerUrl fetches the server's folder tree and appends three folders of its own,
 * each filled by a separate request.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.fr.android.bi.utils.FineBIServerConfig.FineBILoginStatus;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFCodeUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FineBIHelper {
	/**
	 * Written into the "type" key of each top-level node: 0 for folders returned by the server,
	 * and 1 to 3 for the three appended folders.
	 */
	public final static int FINE_BI_ROOT_NODE_TYPE_NORMAL = 0;
	public final static int FINE_BI_ROOT_NODE_TYPE_MY_REPORTS = 1;
	public final static int FINE_BI_ROOT_NODE_TYPE_SHARE_TO_ME = 2;
	public final static int FINE_BI_ROOT_NODE_TYPE_FAVORITE = 3;

	public final static int FINE_BI_SUB_NODE_TYPE_FR = 2;
	public final static int FINE_BI_SUB_NODE_TYPE_URL = 3;
	public final static int FINE_BI_SUB_NODE_TYPE_BI = 7;

	/**
	 * Fixed negative ids for the three appended root folders, in MY_REPORTS, SHARE_TO_ME, FAVORITE
	 * order.
	 */
	public final static int ID_VAL = -101123;
	public final static int ID_VAL1 = -101124;
	public final static int ID_VAL2 = -101125;
	
	/**
	 * Assigned only by a successful logInto and reset by logout; null means that no session is
	 * active.
	 */
	private static FineBIServerConfig currentServerInfor = null;
	private FineBIHelper(){
		
	}
	
	/**
	 * Does nothing when no session is active; otherwise it posts the logout request and then
	 * clears the field, after which currentBISessinID returns null.
	 */
	public final static void logout(){
		if(currentServerInfor != null){
			currentServerInfor.logout();
			currentServerInfor = null;
		}
	}
	
	public final static FineBIServerConfig currentServerInfor(){
		return currentServerInfor;
	}
	
	/**
	 * Precondition: currentServerInfor must be non-null, because its username, password and
	 * serverUrl are read without checks; logInto calls this only right after assigning it. Three
	 * cookies are set for the server URL.
	 */
	public final static void addCookie(Context context){
		//add cookie
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String username = "username=" + IFCodeUtils.cjkEncode(FineBIHelper.currentServerInfor.username);
        String randomstring = String.valueOf(Math.random());
        // The encoded text is two characters of the random number's string followed by the plain
        // password; for example, 0.4718... has "47" at indices 2 and 3, so "47" plus the password
        // is encoded.
        String password = "password=" + Base64.encode((randomstring.substring(2,4) + FineBIHelper.currentServerInfor.password).getBytes());
        String isremember = "fsremember=true";
        String url = FineBIHelper.currentServerInfor.serverUrl;
        cookieManager.setCookie(url, username);
        cookieManager.setCookie(url, password);
        cookieManager.setCookie(url, isremember);
        // Flushes the cookies set above; getInstance depends on the createInstance call at the top
        // of this method.
        CookieSyncManager.getInstance().sync();
	}
	
	/**
	 * The status starts as network error. Any exception thrown by login is logged, and that
	 * default is returned. On any status other than success, the previous current server stays in
	 * place.
	 */
	public final static FineBILoginStatus logInto(String serverUrl,String username,String password,Context context){
		FineBIServerConfig serverInfor = FineBIServerConfig.initWithServerUrl(serverUrl, context);
		serverInfor.username = username;
		serverInfor.password = password;
		FineBILoginStatus loginStatus = FineBILoginStatus.FineBIloginstatusNetworkError;
		try {
			loginStatus = serverInfor.login(context);
			if(loginStatus == FineBILoginStatus.FineBILoginStatusSuccessful){
				FineBIHelper.currentServerInfor = serverInfor;
				addCookie(context);
			}
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
		return loginStatus;
	}
	
	public final static String appendUrlToCurrentServerUrl(String url){
		if(FineBIHelper.currentServerInfor != null){
			url = FineBIHelper.currentServerInfor.serverUrl + url;
		}
		return url;
	}
	
	public final static String currentBISessinID(){
		if(FineBIHelper.currentServerInfor != null){
			return FineBIHelper.currentServerInfor.biSessinId;
		}
		return null;
	}
	
	/**
	 * getTreeReportByServerUrl always returns a new array, so the null check always passes. The
	 * three folders are therefore appended after the server's folders even when the folder request
	 * produced nothing. Four requests run in sequence, and a JSONException from any of them
	 * propagates.
	 */
	public final static JSONArray getRootNodesByServerUrl(String serverUrl) throws JSONException{
		JSONArray treeReporsArray = getTreeReportByServerUrl(serverUrl);
		if(treeReporsArray != null){
			treeReporsArray.put(getMyBIReportByServerUrl(serverUrl));
			treeReporsArray.put(getShare2MeBIReportByServerUrl(serverUrl));
			treeReporsArray.put(getFavoriteReportByServerUrl(serverUrl));
		}
		return treeReporsArray;
	}
	
	public final static JSONArray getTreeReportByServerUrl(String serverUrl) throws JSONException{
		JSONArray returnArray = new JSONArray();
		String path = serverUrl + "?op=fs_main&cmd=module_getrootreports&id=-1";
		String result = FineBIUtils.postWithUrl(path, null, FineBIServerConfig.TIME_OT_DALEY);
		if(result != null){
			JSONArray jsonArray = new JSONArray(result);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonNode = jsonArray.getJSONObject(i);
				// Only nodes with ChildNodes are kept; their child list is replaced by the output
				// of cleanReports, and they are tagged as type 0.
				if(jsonNode.has("ChildNodes")){
					//first clean the bi reports datas
					JSONArray reports = new JSONArray();
					FineBIUtils.cleanReports(jsonNode.getJSONArray("ChildNodes"), reports);
					jsonNode.put("ChildNodes", reports);
					jsonNode.put("type", FINE_BI_ROOT_NODE_TYPE_NORMAL);
					returnArray.put(jsonNode);
				} 
			}
		}
		return returnArray;
	}
	
	/**
	 * The result is a folder whose ChildNodes are leaves of type 7 with url, text, id and
	 * lastModify. Entries missing buildurl or available are skipped, and only the presence of
	 * available is tested, not its value. A kept entry that lacks text, id or lastModify throws a
	 * JSONException.
	 */
	public final static JSONObject getMyBIReportByServerUrl(String serverUrl) throws JSONException{
		JSONObject returnJson = new JSONObject();
		returnJson.put("text", "我创建的");
		returnJson.put("id",FineBIHelper.ID_VAL);
		returnJson.put("hasChildren",true);
		returnJson.put("type",FINE_BI_ROOT_NODE_TYPE_MY_REPORTS);
		JSONArray childArray = new JSONArray();
		returnJson.put("ChildNodes",childArray);
		String path = serverUrl + "?op=fr_bi_dezi&cmd=my_bi_saved&isMobile=yes";
		String result = FineBIUtils.postWithUrl(path, null, FineBIServerConfig.TIME_OT_DALEY);
		if(result != null){
			JSONArray jsonArray = new JSONArray(result);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonNode = jsonArray.getJSONObject(i);
				if(!jsonNode.has("buildurl") || !jsonNode.has("available")){
					continue;
				}
				JSONObject childJson = new JSONObject();
				childJson.put("url",jsonNode.getString("buildurl"));
				childJson.put("nodeicon", "bi");
				childJson.put("text", jsonNode.getString("text"));
				childJson.put("type", FINE_BI_SUB_NODE_TYPE_BI);
				childJson.put("id",jsonNode.getInt("id"));
				childJson.put("lastModify",jsonNode.getLong("lastModify"));
				childArray.put(childJson);
			}
		}
		return returnJson;
	}
	
	/**
	 * Built the same way as the created-reports folder, differing only in the my_bi_shared
	 * command, the id and the type.
	 */
	public final static JSONObject getShare2MeBIReportByServerUrl(String serverUrl) throws JSONException{
		JSONObject returnJson = new JSONObject();
		returnJson.put("text", "分享给我的");
		returnJson.put("id",FineBIHelper.ID_VAL1);
		returnJson.put("hasChildren",true);
		returnJson.put("type",FINE_BI_ROOT_NODE_TYPE_SHARE_TO_ME);
		JSONArray childArray = new JSONArray();
		returnJson.put("ChildNodes",childArray);
		String path = serverUrl + "?op=fr_bi_dezi&cmd=my_bi_shared&isMobile=yes";
		String result = FineBIUtils.postWithUrl(path, null, FineBIServerConfig.TIME_OT_DALEY);
		if(result != null){
			JSONArray jsonArray = new JSONArray(result);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonNode = jsonArray.getJSONObject(i);
				if(!jsonNode.has("buildurl") || !jsonNode.has("available")){
					continue;
				}
				JSONObject childJson = new JSONObject();
				childJson.put("url",jsonNode.getString("buildurl"));
				childJson.put("nodeicon", "bi");
				childJson.put("text", jsonNode.getString("text"));
				childJson.put("type", FINE_BI_SUB_NODE_TYPE_BI);
				childJson.put("id",jsonNode.getInt("id"));
				childJson.put("lastModify",jsonNode.getLong("lastModify"));
				childArray.put(childJson);
			}
		}
		return returnJson;
	}

	/**
	 * Each element's "entry" value is copied unchanged as a child, and get throws a JSONException
	 * if an element has no entry key.
	 */
	public final static JSONObject getFavoriteReportByServerUrl(String serverUrl) throws JSONException{
		JSONObject returnJson = new JSONObject();
		returnJson.put("text", "收藏夹");
		returnJson.put("id",FineBIHelper.ID_VAL2);
		returnJson.put("hasChildren",true);
		returnJson.put("type",FINE_BI_ROOT_NODE_TYPE_FAVORITE);
		JSONArray childArray = new JSONArray();
		returnJson.put("ChildNodes",childArray);
		String path = serverUrl + "?op=fs_main&cmd=module_getfavorite";
		String result = FineBIUtils.postWithUrl(path, null, FineBIServerConfig.TIME_OT_DALEY);
		if(result != null){
			JSONArray jsonArray = new JSONArray(result);
			for(int i = 0; i < jsonArray.length(); i++){
				JSONObject jsonNode = jsonArray.getJSONObject(i);
				childArray.put(jsonNode.get("entry"));
			}
		}
		return returnJson;
	}
}
