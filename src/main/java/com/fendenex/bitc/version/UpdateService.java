/*
 * On each start, reads the AndroidVersionBean extra and downloads serverUrl plus its url into the
 * external "install" directory as bitc<versionCode>.apk. On success it opens the package installer
 * on that file; on failure it shows a toast. Either way it stops itself for that start id.
 */
package com.fendenex.bitc.version;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.Toast;

import com.fendenex.bitc.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

/**
 * Downloads the apk of the "versionBean" extra (serverUrl + link, as UpdateVersionByDownloadManager
 * does) and then opens the installer for it.
 */
public class UpdateService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// START_NOT_STICKY keeps the system from restarting the service with a null intent after
		// it is killed.
		AndroidVersionBean bean = (AndroidVersionBean) intent.getSerializableExtra("versionBean");
		String url = getResources().getText(R.string.serverUrl) + bean.getUrl();
		File file = new File(getExternalFilesDir("install"), "bitc" + bean.getVersionCode() + ".apk");
		Toast.makeText(this, "正在下载新版本...", Toast.LENGTH_SHORT).show();
		new AsyncHttpClient().get(url, new FileAsyncHttpResponseHandler(file) {
			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
				// stopSelf(startId) stops the service only if no later start arrived, so an
				// overlapping second download keeps it alive.
				stopSelf(startId);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				Toast.makeText(UpdateService.this, "下载新版本失败", Toast.LENGTH_SHORT).show();
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
