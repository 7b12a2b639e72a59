package com.fendenex.bitc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command of the reporting client's own screens: the report stand-in, then the client's
 * start screen and the server list it opens, whose texts are printed and whose picture is written
 * to target/client.png.
 */
public class StartClient extends ReportScreens {

	@Test
	public void start() throws IOException {
		IFWelcome welcome = start(IFWelcome.class);
		IFServerPage servers = Robolectric.buildActivity(IFServerPage.class, shadowOf(welcome).getNextStartedActivity()).setup().get();

		List<String> texts = showScreen(servers.getWindow().getDecorView(), "target/client.png");
		assertTrue(texts.contains("添加服务器"));
	}
}
