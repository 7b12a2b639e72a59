/*
 * Tests of the app's version checks. In the first, the installed version is set to 0.9 so that the
 * check at start offers an upgrade to 1.0; accepting it starts the download service, which is run
 * by hand and ends in the installer. In the second, the check at start is allowed to finish, then
 * the teacher runs the manual check from the settings screen and expects the up-to-date label.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.fendenex.bitc.version.AndroidVersionBean;
import com.fendenex.bitc.version.UpdateService;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job: the update check at start, and the manual check under 个人. */
public class VersionJobTest extends AppTest {

	@Test
	public void startOffersTheNewerVersion() {
		// the installed app is older than the 1.0 the server offers
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "0.9";
		start(MainActivity.class);
		// The dialog shows only after the check's background request is answered, hence the wait
		// rather than a direct read.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.0版本升级", shadowOf(dialog).getTitle().toString());
		assertEquals("发现1.0最新版,建议立即更新使用", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button starts a service rather than downloading itself, so its intent is
		// taken from the application's started services.
		idleUntil(() -> shadowOf(app()).peekNextStartedService() != null);
		Intent download = shadowOf(app()).getNextStartedService();
		assertEquals(UpdateService.class.getName(), download.getComponent().getClassName());
		assertEquals("bxds/apk/bitc.apk", ((AndroidVersionBean) download.getSerializableExtra("versionBean")).getUrl());

		// the download ends in the installer
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
		// The service is built and started by hand with start id 1; the installer it opens is then
		// awaited on the application.
		idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// A non-empty file at the intent's path shows the download was written before the
		// installer was asked to open it.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	@Test
	public void manualCheckSaysCurrent() {
		MainActivity main = start(MainActivity.class);
		idleUntil(() -> app().isVersionChecked());
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		grid.findViewById(R.id.btm_nav_my).performClick();
		SettingActivity setting = follow(grid, SettingActivity.class);
		click(setting, "检查版本");
		TextView version = (TextView) setting.findViewById(R.id.setting_app_version);
		// The label changes only once the server answers; installed and offered versions are both
		// 1.0 here, so it ends as current.
		idleUntil(() -> version.getText().toString().endsWith("已是最新版本"));
		assertEquals("1.0 已是最新版本", version.getText().toString());
	}
}
