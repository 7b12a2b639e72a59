package com.fendenex.bitc;

import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the campus stand-in, then the application and the launcher screen, whose
 * texts are printed and whose picture is written to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws IOException {
		MainActivity main = start(MainActivity.class);
		ViewPager banner = (ViewPager) main.findViewById(R.id.home_banner);
		idleUntil(() -> banner.getAdapter().getCount() > 0);

		List<String> texts = showScreen(main.getWindow().getDecorView(), "target/start.png");
		assertTrue(texts.contains("地图导航"));
	}
}
