/*
 * Checks for an app update as soon as it is constructed, then downloads the new APK with the
 * system DownloadManager and opens the package installer when that download finishes. The
 * constructor posts the installed version name. A reply whose is_update is "1" or "2" fills
 * androidVersionBean and posts UPDATE_NOTIFY to handler, which shows a dialog. Confirming calls
 * DownloadManagerTool, which enqueues the download into the app's external install folder and
 * registers DownloadCompleteReceiver. The receiver matches the broadcast against downloadId and
 * then calls installApk, while cancel and the handler's error cases send the user to MainActivity.
 */
package com.fendenex.bitc.version;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fendenex.bitc.MainActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateVersionByDownloadManager {

	private static final int UPDATE_NOTIFY = 0;

	private static final int DOWN_ERROR  = 1;

	private static final int GET_UNDATAINFO_ERROR = 2;

	private static final int INSTALL_ERROR  = 3;

	public static final String TAG="UpdateVersionByDownloadManager";

	/**
	 * Typed as MainActivity, so an instance can only be built from that activity; it serves both
	 * as the Context and as the caller of startActivity.
	 */
	private MainActivity mContext;

	private AndroidVersionBean androidVersionBean = new AndroidVersionBean();

	private String resultStr = "";

	private String versionName = "";

	private String versionCode = "";

	private String url = "";

	/**
	 * Destination of the current download, set in DownloadManagerTool and read by the receiver to
	 * install it.
	 */
	private File file;

	private DownloadManager downloadManager;

	/**
	 * -1 means nothing has been enqueued yet; it equals the default the receiver uses when a
	 * broadcast has no id extra.
	 */
	private long downloadId = -1;

	/**
	 * Non-null while registered, so repeated downloads do not register a second receiver.
	 */
	private DownloadCompleteReceiver receiver;

	public UpdateVersionByDownloadManager(MainActivity context) {

		mContext = context;


		// A local variable that shadows the versionCode field, so the field keeps its empty value
		// here.
		String versionCode = getVersionCode();
		System.out.println("---- current version:"+versionCode);

		RequestParams params;
		params = new RequestParams();

		// The url field holds the request URL until DownloadTask overwrites it with a download
		// link.
		url = context.getResources().getText(R.string.requestUrl).toString();
		params.put("tx", "A005001");
		params.put("params", "{\"t\":\"1\", \"v\":\""+versionCode+"\"}");

		// Only success is overridden. A non-200 code, a missing result or a JSON error leaves the
		// user on the current screen with no dialog.
		HttpUtil.post(url, params, new JsonHttpResponseHandler(){

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					int code = response.getInt("c");

					if(code == 200){
						if(response.has("result")) {
							JSONObject jsonObject = response.getJSONObject("result");

							String edition = jsonObject.getString("edition");
							String content = jsonObject.getString("content");
							String link = jsonObject.getString("link");
							String is_update = jsonObject.getString("is_update");

							androidVersionBean.setUrl(link);
							androidVersionBean.setVersionCode(edition);
							androidVersionBean.setVersionName(edition);

							System.out.println("---- version check result: "+edition+", "+content+", " +
									""+link+", "+is_update);

							// Either "1" or "2" opens the dialog; any other value does nothing.
							if("1".equals(is_update) || "2".equals(is_update)){
								Message msg = new Message();
								msg.what = UPDATE_NOTIFY;
								handler.sendMessage(msg);
							}


						}

					}


				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		});

	}

	class DownloadCompleteReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				// Both -1 checks stop a broadcast that lacks the id extra from matching the
				// initial downloadId of -1. Unregistering from the application context mirrors
				// where the receiver was registered, and clearing receiver lets the next
				// DownloadManagerTool call register again.
				if (completedId != -1 && completedId == downloadId) {
					mContext.getApplicationContext().unregisterReceiver(this);
					receiver = null;
				}
				// Installation uses file, the destination recorded when this download was
				// enqueued.
				if (completedId != -1 && completedId == downloadId && file != null) {
					installApk(file);
				}
			}
		}
	}
	
	public void DownloadManagerTool(){

		downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		// The URI is serverUrl, then the link from the reply, then a _r query holding the current
		// time in milliseconds, so each request URL differs; link /a.apk at 12345 ms gives
		// serverUrl/a.apk?_r=12345.
		DownloadManager.Request down = new DownloadManager.Request(
				Uri.parse(mContext.getResources().getText(R.string.serverUrl)+
						androidVersionBean.getUrl() + "?_r="+System.currentTimeMillis()));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
		down.setShowRunningNotification(true);
		down.setVisibleInDownloadsUi(true);

		down.setTitle("示例应用");

		// Taking getName keeps only the last path segment, so an edition with a slash creates no
		// subfolder; edition 1.2 gives bitc1.2.apk inside the app's external install folder.
		String apkName = new File("bitc"+androidVersionBean.getVersionCode()+".apk").getName();
		file = new File(mContext.getExternalFilesDir("install"), apkName);
		System.out.println("-------- down uri: "+Uri.fromFile(file));
		down.setDestinationUri(Uri.fromFile(file));
		// Registered on the application context so the receiver is tied to the application rather
		// than the activity.
		if (receiver == null) {
			receiver = new DownloadCompleteReceiver();
			mContext.getApplicationContext().registerReceiver(receiver,
					new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		// enqueue returns the id carried by the completion broadcast; a second call replaces
		// downloadId, so only the latest download is installed.
		downloadId = downloadManager.enqueue(down);
	}

	/**
	 * Runs getResponse off the main thread and parses the result as JSON with result, versionCode,
	 * versionName and url keys. If versionCode equals the installed versionName, it shows a toast
	 * and opens MainActivity; otherwise it posts UPDATE_NOTIFY. Any JSON error posts
	 * GET_UNDATAINFO_ERROR instead.
	 */
	class DownloadTask extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			return getResponse(params);
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject holder = new JSONObject(result);
				resultStr = holder.getString("result");
				versionCode = holder.getString("versionCode");
				versionName = holder.getString("versionName");
				url = holder.getString("url");

				androidVersionBean.setVersionCode(versionCode);
				androidVersionBean.setUrl(url);
				androidVersionBean.setVersionName(versionName);

				String versionCodeNow = getVersionCode();
				if((androidVersionBean.getVersionCode()).equals(versionCodeNow))
				{
					Toast.makeText(mContext, "已经是最新版本" , 2).show();
					LoginMain();
				}
				else{
					Message msg = new Message();
					msg.what = UPDATE_NOTIFY;
					handler.sendMessage(msg);
				}

			} catch (JSONException e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}



	/**
	 * Returns versionName; if the lookup fails, the blank PackageInfo yields the text "null".
	 */
	private String getVersionCode(){

		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = new PackageInfo();
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}



		return String.valueOf(packInfo.versionName);
	}



	/**
	 * Bound to the constructing thread's looper, so the dialog and every error toast run there,
	 * followed by MainActivity for errors.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what) {

				case UPDATE_NOTIFY:
					showUpdataDialog();
					break;

				case DOWN_ERROR:
					Toast.makeText(mContext, "下载新版本失败", 2).show();
					LoginMain();
					break;
				case INSTALL_ERROR:
					Toast.makeText(mContext, "安装新版本失败", 2).show();
					LoginMain();
					break;
				case GET_UNDATAINFO_ERROR:
					Toast.makeText(mContext, "获取服务器更新信息失败", 2).show();
					LoginMain();
					break;
			}

		}
	};


	protected void showUpdataDialog() {

		AlertDialog.Builder builer = new  AlertDialog.Builder(mContext);
		builer.setTitle(androidVersionBean.getVersionName()+"版本升级");
		builer.setMessage("发现" + androidVersionBean.getVersionName() + "最新版,建议立即更新使用");

		builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				DownloadManagerTool();

			}

		});


		builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel here always returns to MainActivity.
				LoginMain();
			}
		});

		AlertDialog dialog = builer.create();
		dialog.show();


	}

	/**
	 * Only a path ending in .apk is handed to the installer as an ACTION_VIEW of the
	 * package-archive MIME type on a file Uri. Any other path posts INSTALL_ERROR, which shows a
	 * toast and opens MainActivity.
	 */
	protected void installApk(final File file) {

		if (file.toString().endsWith(".apk")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		else {
			Message msg = new Message();
			msg.what = INSTALL_ERROR;
			handler.sendMessage(msg);

		}
	}


	/**
	 * Builds a one-entry JSON object and returns its text, or an empty string if building throws.
	 */
	public String getRequestContent(){


		JSONObject jsonData = null;
		String output = "";

		try {

			jsonData = new JSONObject();
			jsonData.put("…", "…");
			output += jsonData.toString();

		} catch (Exception e) {
			output="";
			e.printStackTrace();
		}

		return output;
	}

	public String getResponse(String... urlTest){
		String str = "";

		return str;
	}

	private void LoginMain(){
		Intent intent = new Intent(mContext,MainActivity.class);
		mContext.startActivity(intent);
	}

}
