/*
 * Describes one report server connection, including its URL, display settings, credentials and
 * session ids, and persists it with Java serialization under a cache folder for that server. The
 * folder is named by the decimal hashCode of the server URL beneath FineBIUtils.getDocPath(). It
 * holds the serialized config, optional logo and background images, and node and template
 * subfolders that are created on demand. serverConfigsFromFile scans those folders to rebuild
 * saved configs, while initWithServerUrl creates a fresh config that login then authenticates by
 * posting credentials and reading the session cookie.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFCodeUtils;
import com.fendenex.bitc.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FineBIServerConfig implements Serializable{

	/**
	 * Saved config files deserialize only while this value matches; changing it makes
	 * initWithFilePath log an InvalidClassException for each existing file and return null.
	 */
	private static final long serialVersionUID = 7518469419133682779L;
	/**
	 * Every instance field below, password included, is written by save and restored by
	 * initWithFilePath.
	 */
	public String serverUrl;
	public String homeUrl;
	public int backgroundColor;
	public String serverName;
	public String jsessionId;
	public int serverVersion;
	public String username;
	public String password;
	public String biSessinId;
	public boolean isDark;
	
	public final static int STATUS_CODE = 200;
	/**
	 * Timeout argument passed to FineBIUtils.postWithUrl; login instead sets its own 10000 ms
	 * limits.
	 */
	public final static int TIME_OT_DALEY = 20000;
	
	private final static String SERVER_INFO_FILENAME = "serverInfo.plist";
	private final static String SERVER_LOGO_FILE_NAME = "logo.png";
	private final static String SERVER_BACKGROUND_IMAGE = "background.png";
	
	private FineBIServerConfig(){
	}
	
	/**
	 * Values are inserted raw and unencoded, and a null field appears as "null"; for example,
	 * jsessionId "A1", username "u" and password "p" give "JSESSIONID=A1; fsusername=u;
	 * fspassword=p;".
	 */
	public String getCookie(){
		return "JSESSIONID=" + this.jsessionId + "; fsusername=" + this.username +"; fspassword=" + this.password + ";";
	}
	
	/**
	 * Logs only when the request returns a non-null result; no field of this object is cleared.
	 */
	public void logout(){
		String path = this.serverUrl + "?op=fbi&cmd=logout";
		String result = FineBIUtils.postWithUrl(path, null, FineBIServerConfig.TIME_OT_DALEY);
		if(result != null){
			IFLogger.info("娉ㄩ攢 " + this.serverUrl);
		}
	}
	
	/**
	 * Returns null when serverUrl is null or no cached background file exists;
	 * getCacheRootDirectory creates the server folder as a side effect.
	 */
	public Drawable getBackgroundImage(Context context){
		Drawable background = null;
		if(this.serverUrl != null){
			String backgroundImagePath = this.getCacheRootDirectory() + "/" + SERVER_BACKGROUND_IMAGE;
			File imageFile = new File(backgroundImagePath);
			if(imageFile.exists()){
				background =  BitmapDrawable.createFromPath(backgroundImagePath);
			} 
		} 
		return background;
	}

	/**
	 * Falls back to the bundled frame_24 drawable both when there is no URL and when no cached
	 * logo exists.
	 */
	public Drawable getLogoImage(Context context){
		Drawable logo = null;
		if(this.serverUrl == null){
			logo = context.getResources().getDrawable(R.drawable.frame_24);
		} else {
			String logoImagePath = this.getCacheRootDirectory() + "/" + SERVER_LOGO_FILE_NAME;
			File imageFile = new File(logoImagePath);
			if(imageFile.exists()){
				logo =  BitmapDrawable.createFromPath(logoImagePath);
			} else {
				logo = context.getResources().getDrawable(R.drawable.frame_24);
			}
		}
		return logo;
	}
	
	/**
	 * A subfolder of the doc path counts only if it contains serverInfo.plist. A missing doc path
	 * makes listFiles return null, which yields an empty list. A file that fails to deserialize
	 * still adds a null entry, because initWithFilePath returns null.
	 */
	public final static List<FineBIServerConfig> serverConfigsFromFile(){
		List<FineBIServerConfig> serverConfigs = new ArrayList<FineBIServerConfig>(); 
		String rootCacheDirectory = FineBIUtils.getDocPath();
		File file = new File(rootCacheDirectory);
		File[] subFiles = file.listFiles();
		if(subFiles != null && subFiles.length != 0){
			for(int i = 0; i < subFiles.length; i++){
				File serverConfigFile = subFiles[i];
				String configFilePath = serverConfigFile.getPath() + "/" + FineBIServerConfig.SERVER_INFO_FILENAME;
				File configFile = new File(configFilePath);
				if(configFile.exists()){
					FineBIServerConfig serverConfig = FineBIServerConfig.initWithFilePath(configFilePath);
					serverConfigs.add(serverConfig);
				}
			}
		}
		return serverConfigs;
	}
	
	/**
	 * Returns null after logging an IOException or ClassNotFoundException, and closes the file
	 * stream in finally on every path. A file holding some other type throws ClassCastException,
	 * which is not caught here.
	 */
	public static FineBIServerConfig initWithFilePath(String filePath){
		FileInputStream freader = null;
		try {
			freader = new FileInputStream(filePath);   
			ObjectInputStream objectInputStream = new ObjectInputStream(freader);   
			return (FineBIServerConfig)objectInputStream.readObject();
		} catch (IOException e) {
			IFLogger.error(e.getMessage());
		} catch (ClassNotFoundException e) {
			IFLogger.error(e.getMessage());
		} finally {
			if(freader != null){
				try {
					freader.close();
				} catch (IOException e) {
					IFLogger.error(e.getMessage());
				}
			}
		}
		return null;
	}

	/**
	 * The context is not read. password, jsessionId and biSessinId stay null, while homeUrl and
	 * username start empty.
	 */
	public static FineBIServerConfig initWithServerUrl(String serverUrl,Context context){
		FineBIServerConfig configServer = new FineBIServerConfig();
		configServer.serverUrl = serverUrl;
		configServer.serverName = "FineBI";
		configServer.backgroundColor = Color.rgb(33, 168, 178);
		configServer.homeUrl = "";
		configServer.username = "";
		return configServer;
	}
	
	/**
	 * File.delete removes only an empty directory, so the folder's contents are cleared first.
	 */
	public void remove(){
		String cacheRootDirPath = this.getCacheRootDirectory();
		FineBIUtils.emptyDirectory(cacheRootDirPath);
		File file = new File(cacheRootDirPath);
        if(file.exists()){
        	file.delete();
        }
	}
	
	public final static String DEMO_SERVER_URL = "http://203.0.113.10:8889/demo3/ReportServer";
	public final static String DEMO_SERVER_USER_NAME = "sa";
	public final static String DEMO_SERVER_USER_PASSWORD = "<demo-password>";
	
	public FineBILoginStatus login(Context context) throws Exception{
		// When the URL equals the biDemoServerUrl resource, fixed demo credentials replace
		// whatever the caller set.
		if(IFComparatorUtils.equals(this.serverUrl, IFResourceUtil.getString(context, "biDemoServerUrl"))){
			this.username = DEMO_SERVER_USER_NAME;
			this.password = DEMO_SERVER_USER_PASSWORD;
		}
		// The default covers any non-200 response. Exceptions from execute or JSON parsing
		// propagate to the caller after the finally block shuts the client down.
		FineBILoginStatus loginStatus = FineBILoginStatus.FineBIloginstatusNetworkError;
		IFLogger.info("Login to " + this.serverUrl);
		Map<String, String> map = new HashMap<String, String>();
		map.put("fsusername", this.username);
		map.put("fspassword", this.password);
		HttpPost httpPost = new HttpPost(this.serverUrl + "?op=fs_load&cmd=login&__mobileapp__=true");
	    httpPost.addHeader("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.0.2; en-us; Galaxy Nexus Build/ICL53F) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
	    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
	    // Credentials are CJK-encoded and then form-encoded as UTF-8.
	    nvps.add(new BasicNameValuePair("username", IFCodeUtils.cjkEncode(this.username)));
        nvps.add(new BasicNameValuePair("password", IFCodeUtils.cjkEncode(this.password)));
        httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
	    HttpClient httpClient = new DefaultHttpClient(httpParameters);
	    try {
	    HttpResponse nameResponse = httpClient.execute(httpPost);
	    if(nameResponse.getStatusLine().getStatusCode() == STATUS_CODE){
	    	String responseString = EntityUtils.toString(nameResponse.getEntity());  
	    	JSONObject jsonObject = new JSONObject(responseString);
	    	// "fail" takes precedence over "devunsupport"; any other JSON object, even an empty
	    	// one, counts as success.
	    	if(jsonObject.has("fail")){
	    		loginStatus = FineBILoginStatus.FineBILoginStatusPasswordFalse;
	    	}  else if(jsonObject.has("devunsupport")){
	    		loginStatus = FineBILoginStatus.FineBILoginStatusUnsupported;
	    	} else {
	    		loginStatus = FineBILoginStatus.FineBILoginStatusSuccessful;
	    		// The cast holds because DefaultHttpClient extends AbstractHttpClient. The first
	    		// cookie named JSESSIONID is taken; if there is none, jsessionId keeps its
	    		// previous value.
	    		List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
		        for(int i = 0; i < cookies.size(); i++) {
		            if(IFComparatorUtils.equals("JSESSIONID", cookies.get(i).getName())){
		            	this.jsessionId = cookies.get(i).getValue();
		            	break;
		            }
		        }
		        // Remembers the last successful user, server name and URL in the "finebi"
		        // preferences, opened with mode 0 (private); commit writes synchronously.
		        SharedPreferences settings = context.getSharedPreferences("finebi", 0);
		        SharedPreferences.Editor userInfor = settings.edit();
		        userInfor.putString("fr_username", this.username);
		        userInfor.putString("fr_serverName", this.serverName);
		        userInfor.putString("fr_serverUrl", this.serverUrl);
		        userInfor.commit();
	    	}
	    }
	    } finally {
	    	httpClient.getConnectionManager().shutdown();
	    }
	    return loginStatus;
	}
	
	/**
	 * Overwrites serverInfo.plist in the server folder, creating that folder first if needed; an
	 * IOException is logged and then ignored.
	 */
	public void save(){
		String cacheRootDirPath = this.getCacheRootDirectory();
		String cacheServerConfigPath = cacheRootDirPath + "/" + SERVER_INFO_FILENAME;
		try {
			FileOutputStream outStream = new FileOutputStream(cacheServerConfigPath);   
	    	ObjectOutputStream objectOutputStream = new ObjectOutputStream(outStream);   
	    	objectOutputStream.writeObject(this);
	    	
	    	objectOutputStream.close();
		} catch (IOException e) {
			IFLogger.error(e.getMessage());
		}
	}
	
	/**
	 * Precondition: serverUrl is non-null, which the image getters check before calling this. For
	 * example, URL "abc" has hashCode 96354, giving the folder <docPath>/96354. mkdir creates only
	 * the last level, so the doc path must already exist.
	 */
	public String getCacheRootDirectory(){
		String rootCacheDirectory = FineBIUtils.getDocPath();
		String hashServerUrl =  String.valueOf(this.serverUrl.hashCode());
		String cacheRootDirPath = rootCacheDirectory + "/" + hashServerUrl;
		File fileRoot = new File(cacheRootDirPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
		return cacheRootDirPath;
	}

	public String getCacheNodesIconDirectory(){
		String cacheRootDirPath = this.getCacheRootDirectory();
		String cacheRootIconsDirPath = cacheRootDirPath + "/fr_icons";
		File fileRoot = new File(cacheRootIconsDirPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
		return cacheRootIconsDirPath;
	}
	
	/**
	 * nodeName is used directly as a single path segment under the server folder.
	 */
	public String getNodeCacheDirectoryByName(String nodeName){
		String cacheRootDirPath = this.getCacheRootDirectory();
		String nodeCachDirPath = cacheRootDirPath + "/" + nodeName ;
		File fileRoot = new File(nodeCachDirPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
		return nodeCachDirPath;
	}
	
	/**
	 * Both the node level and the template level are created if they are missing, giving <server
	 * folder>/<node>/<template>.
	 */
	public String getTemplateCachDirectoryByNodeName(String nodeName,String templateName){
		String nodePath = getNodeCacheDirectoryByName(nodeName);
		String templateCachDirPath = nodePath + "/" + templateName;
		File fileRoot = new File(templateCachDirPath);
        if(!fileRoot.exists()){
        	fileRoot.mkdir();
        }
		return templateCachDirPath;
	}
	
	/**
	 * login can return all four values, and logInto treats only Successful as a login.
	 */
	public enum FineBILoginStatus {  
	    FineBILoginStatusUnsupported,
	    FineBILoginStatusPasswordFalse,
	    FineBIloginstatusNetworkError,
	    FineBILoginStatusSuccessful,
	}  
}
