package com.fendenex.bitc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFWelcome;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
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

		View window = servers.getWindow().getDecorView();
		List<String> texts = new ArrayList<String>();
		collectTexts(window, texts);
		System.out.println("Screen texts: " + texts);

		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/client.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: target/client.png");
		assertTrue(texts.contains("添加服务器"));
	}
}
