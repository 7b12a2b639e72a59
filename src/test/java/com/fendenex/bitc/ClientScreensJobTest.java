package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.fr.android.app.activity.IFAddServer4Phone;
import com.fr.android.app.activity.IFAddServerUI4Phone;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The reporting client's own screens, from its start screen: servers, login, the report tree. */
public class ClientScreensJobTest extends ReportScreens {

	@org.junit.Before
	public void beep() {
		org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void addsAServer() {
		Activity welcome = start(IFWelcome.class);
		ActivityController<IFServerPage> controller = Robolectric.buildActivity(IFServerPage.class, shadowOf(welcome).getNextStartedActivity()).setup();
		IFServerPage servers = controller.get();
		List<String> texts = new ArrayList<>();
		collectTexts(servers.getWindow().getDecorView(), texts);
		System.out.println("TEXTS " + texts);
		tap(servers, "添加服务器");
		IFAddServer4Phone add = follow(servers, IFAddServer4Phone.class);
		IFAddServerUI4Phone ui = find(add.getWindow().getDecorView(), IFAddServerUI4Phone.class);
		ui.getEdit().performClick();
		ui.getServername().setText("教务报表");
		ui.getUrl().setText("127.0.0.1:18090/WebReport/ReportServer");
		ui.getSubmit().performClick();
		idleUntil(add::isFinishing);
		controller.pause();
		shadowOf(servers).receiveResult(shadowOf(servers).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		controller.resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		texts.clear();
		collectTexts(servers.getWindow().getDecorView(), texts);
		System.out.println("TEXTS " + texts);
		PopupWindow popup = shadowOf(RuntimeEnvironment_app()).getLatestPopupWindow();
		texts.clear();
		collectTexts(popup.getContentView(), texts);
		System.out.println("POPUP " + texts + " " + popup.isShowing());
	}

	private static android.app.Application RuntimeEnvironment_app() {
		return org.robolectric.RuntimeEnvironment.getApplication();
	}
}
