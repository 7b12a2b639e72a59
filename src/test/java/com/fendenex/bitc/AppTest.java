/*
 * Base class for the app's Robolectric tests. Before each test it starts the campus server and
 * resets it. It also offers helpers that drive screens as a user would: start an activity, type
 * into fields by id, tap a view found by its text, wait on the main looper until an asynchronous
 * answer arrives, then follow the activity the screen started. logIn chains these steps through
 * the login screen. The helpers share no state except the main looper and the application.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.fendenex.bitc.server.CampusServer;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app under Robolectric against the campus stand-in, reset before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String TEACHER = "100001";
	protected static final String STUDENT = "2016001";
	protected static final String PASSWORD = "123456";

	/**
	 * Runs before every test of every subclass, so each test starts after reset() whatever earlier
	 * tests changed on the server.
	 */
	@Before
	public void startServer() {
		CampusServer.start().reset();
	}

	/** Runs the main looper until the condition holds: loopj answers there. */
	protected static void idleUntil(BooleanSupplier condition) {
		// The deadline is in wall-clock milliseconds, so a condition that never holds fails the
		// test after 30 seconds instead of hanging it.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out waiting for the app");
			}
			// Runs what has been posted to the main looper so far, then sleeps 20 ms so work on
			// other threads can post more before the condition is checked again.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after the condition holds runs whatever was posted in the meantime, before
		// the caller goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return Robolectric.buildActivity(type).setup().get();
	}

	/** Starts the activity the given one asked for, after checking its class. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity consumes the intent, so a second call would see the next started
		// activity, not this one.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** Taps the first view showing this text: the click goes to it or its nearest clickable parent. */
	protected static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		// Climbs from a label to the nearest clickable ancestor. If none is clickable, the topmost
		// view reached still gets performClick.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	private static View find(View view, String text) {
		// Depth-first, with children in index order, so with duplicate texts the first in that
		// order wins. Hidden views are searched too, unlike in collectTexts.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	protected static void collectTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.isShown()) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Prints the texts the window shows and writes its picture to the file; returns the texts. */
	protected static List<String> showScreen(View window, String picturePath) throws IOException {
		List<String> texts = new ArrayList<String>();
		collectTexts(window, texts);
		System.out.println("Screen texts: " + texts);
		// The window must already be laid out, because a zero width or height makes createBitmap
		// throw.
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream(picturePath)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen picture: " + picturePath);
		return texts;
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Logs in on the login screen and returns the function grid it opens. */
	protected static FunctionModuleActivity logIn(String name, String password) {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_loginname, name);
		type(login, R.id.login_pwd, password);
		click(login, "登录");
		// Waits until the login screen has asked for its next activity, which happens only after
		// the server's answer is handled. Peeking leaves the intent in place for follow to
		// consume.
		idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return follow(login, FunctionModuleActivity.class);
	}

	protected static AppContext app() {
		return (AppContext) RuntimeEnvironment.getApplication();
	}
}
