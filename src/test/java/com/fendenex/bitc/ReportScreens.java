package com.fendenex.bitc;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import com.fendenex.bitc.query.ReportInfo;
import com.fendenex.bitc.server.ReportServer;
import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.report.IFBaseReportViewActivity;
import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFReportCachePages;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.report.IFReportMainBasePage;
import com.fr.android.report.IFReportToolbar;
import com.fr.android.report.IFReportUI;
import com.fr.android.ui.IFHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Report screens of the reporting client opened from the app's report lists, against the report
 * stand-in: what the grid draws, the page labels, taps and swipes.
 */
@Config(shadows = {ReportScreens.RealViewAnimator.class, ReportScreens.RealBackActivity.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ReportScreens extends AppTest {

	/**
	 * The platform's own ViewAnimator: Robolectric's shadow keeps a displayed index of its own that
	 * removing the shown page does not correct, which the report screen's page flipper relies on.
	 */
	@Implements(ViewAnimator.class)
	public static class RealViewAnimator extends ShadowViewGroup {
	}

	/**
	 * Back as the platform does it: Robolectric's shadow just finishes the activity, where the
	 * platform first closes the screen's top fragment (the editor of a cell or parameter).
	 */
	@Implements(Activity.class)
	public static class RealBackActivity extends ShadowActivity {
		@RealObject
		private Activity activity;

		@Implementation
		@Override
		protected void onBackPressed() {
			reflector(PlatformActivity.class, activity).onBackPressed();
		}

		@ForType(Activity.class)
		interface PlatformActivity {
			@Direct
			void onBackPressed();
		}
	}

	@Before
	public void startReportServer() {
		ReportServer.start().reset();
	}

	/** Taps the report of that name in the leader's list (expanding its group) and follows it to the report screen. */
	protected static IFReportActivityWithPath openFromLeaderList(String group, String report) {
		ReportActivity list = start(ReportActivity.class);
		ExpandableListView rows = (ExpandableListView) list.findViewById(R.id.report_list);
		idleUntil(() -> rows.getCount() > 0);
		tapRow(rows, group);
		tapRow(rows, report);
		LoadAppFromURLActivity loader = follow(list, LoadAppFromURLActivity.class);
		return followToReport(loader);
	}

	protected static IFReportActivityWithPath followToReport(Activity loader) {
		IFReportActivityWithPath screen = follow(loader, IFReportActivityWithPath.class);
		idleUntil(() -> reportUI(screen) != null && reportUI(screen).getGrid() != null);
		return screen;
	}

	private static void tapRow(ExpandableListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((ReportInfo) list.getItemAtPosition(i)).getName())) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + name);
	}

	protected static IFReportUI reportUI(Activity screen) {
		IFReportContentUI content = ((IFBaseReportViewActivity) screen).getReportContentUI();
		return content == null ? null : content.getReportUI();
	}

	/** Waits for the report view to show another page than the given one. */
	protected static IFReportUI nextReportUI(Activity screen, IFReportUI before) {
		idleUntil(() -> reportUI(screen) != before && reportUI(screen).getGrid() != null);
		return reportUI(screen);
	}

	/** The texts the page's grid draws, in drawing order. */
	protected static List<String> cellTexts(Activity screen) {
		return drawnGrid(screen).texts;
	}

	/** The page labels of the page's toolbar, as "current/total". */
	protected static String pageLabel(Activity screen) {
		IFReportToolbar toolbar = (IFReportToolbar) reportUI(screen).getBottomPhoneBar();
		List<String> texts = new ArrayList<>();
		collectTexts(toolbar, texts);
		return String.join("/", texts);
	}

	/**
	 * Taps the first shown view with this text: a list row through its list, else the view or its
	 * nearest clickable parent.
	 */
	protected static void tap(Activity activity, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		View view = findShown(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		View child = view;
		for (View parent = parentOf(view); parent != null; parent = parentOf(parent)) {
			if (parent instanceof ListView) {
				ListView list = (ListView) parent;
				int position = list.getPositionForView(child);
				list.performItemClick(child, position, list.getItemIdAtPosition(position));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
			child = parent;
		}
		while (!view.isClickable() && parentOf(view) != null) {
			view = parentOf(view);
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the report's page overview from its page number; gives the picture of its first page. */
	protected static Bitmap overviewPage(Activity report) {
		tap(report, "1");
		return IFReportCachePages.getCacheReportBitmap(1, shadowOf(report).getNextStartedActivityForResult().intent.getStringExtra("reportID"));
	}

	private static View parentOf(View view) {
		return view.getParent() instanceof View ? (View) view.getParent() : null;
	}

	protected static View findShown(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findShown(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Makes the screen the top of its task, as the client checks before it shows a message. */
	protected static void onTop(Activity screen) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = screen.getComponentName();
		shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(List.of(task));
	}

	/** The texts of the message dialog shown last. */
	protected static List<String> dialogTexts() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no message shown", dialog);
		List<String> texts = new ArrayList<>();
		collectTexts(dialog.getWindow().getDecorView(), texts);
		return texts;
	}

	/** Closes the message dialog shown last with its button. */
	protected static void closeMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View ok = findShown(dialog.getWindow().getDecorView(), "确定");
		assertNotNull("no button on the message", ok);
		ok.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of the toast shown last. */
	protected static List<String> toastTexts() {
		Toast toast = ShadowToast.getLatestToast();
		assertNotNull("no toast shown", toast);
		List<String> texts = new ArrayList<>();
		collectAllTexts(toast.getView(), texts);
		return texts;
	}

	/** Taps the toolbar icon at that index among the shown ones (filter, collect, annotate). */
	protected static void tapToolbarIcon(Activity screen, int index) {
		IFReportToolbar toolbar = (IFReportToolbar) reportUI(screen).getBottomPhoneBar();
		List<ImageView> icons = new ArrayList<>();
		collect(toolbar, ImageView.class, icons);
		icons.removeIf(icon -> !icon.isShown());
		icons.get(index).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
	}

	/** Texts of views not on screen (a toast's), by their own visibility. */
	private static void collectAllTexts(View view, List<String> texts) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectAllTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Whether a toast with this text was shown last. */
	protected static boolean toastShows(String text) {
		return ShadowToast.getLatestToast() != null && toastTexts().contains(text);
	}

	/** Scrolls the page to its right end and swipes it left, as for the next page. */
	protected static void swipeToNextPage(Activity screen) {
		IFReportUI ui = reportUI(screen);
		IFHorizontalScrollView scroller = (IFHorizontalScrollView) ui.getHorizontalScrollView();
		scroller.scrollTo(100000, 0);
		IFReportMainBasePage page = find(ui, IFReportMainBasePage.class);
		assertNotNull(page);
		float y = page.getHeight() / 2f;
		float from = page.getWidth() - 10;
		long down = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, from - page.getWidth() * 0.8f, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, from - page.getWidth() * 0.8f, y, 0));
	}

	protected static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** What the page's grid draws: texts with their places, and pictures. */
	protected static TextCanvas drawnGrid(Activity screen) {
		IFGrid grid = reportUI(screen).getGrid();
		shadowOf(Looper.getMainLooper()).idle();
		TextCanvas canvas = new TextCanvas();
		grid.draw(canvas);
		return canvas;
	}

	/**
	 * Taps the grid where the column of the header text crosses the row of the row text (both as
	 * drawn), with a quick finger-down and up.
	 */
	protected static void tapCell(Activity screen, String header, String row) {
		TextCanvas drawn = drawnGrid(screen);
		float[] column = drawn.placeOf(header);
		float[] line = drawn.placeOf(row);
		IFGrid grid = reportUI(screen).getGrid();
		View page = grid.getChildAt(0);
		float x = column[0] + 2 - page.getLeft();
		float y = line[1] - 2 - page.getTop();
		long down = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A canvas that keeps the texts and pictures drawn on it. */
	protected static final class TextCanvas extends Canvas {
		final List<String> texts = new ArrayList<>();
		final List<float[]> places = new ArrayList<>();
		final List<Bitmap> bitmaps = new ArrayList<>();
		final List<float[]> bitmapPlaces = new ArrayList<>();

		TextCanvas() {
			super(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888));
		}

		private void text(String text, float x, float y) {
			float[] point = {x, y};
			getMatrix().mapPoints(point);
			texts.add(text);
			places.add(point);
		}

		/** Where the text was drawn first (x, baseline). */
		float[] placeOf(String text) {
			int index = texts.indexOf(text);
			assertTrue("not drawn: " + text, index >= 0);
			return places.get(index);
		}

		/** Whether a picture of that colour (at its centre) is drawn in the row of that text. */
		boolean markInRowOf(String text, int color) {
			for (Bitmap bitmap : bitmapsInRowOf(text)) {
				if (bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) == color) {
					return true;
				}
			}
			return false;
		}

		/** The pictures drawn on the baseline of that text's row. */
		List<Bitmap> bitmapsInRowOf(String text) {
			float y = placeOf(text)[1];
			List<Bitmap> found = new ArrayList<>();
			for (int i = 0; i < bitmaps.size(); i++) {
				float[] place = bitmapPlaces.get(i);
				if (place[1] <= y && y <= place[1] + bitmaps.get(i).getHeight() + 4) {
					found.add(bitmaps.get(i));
				}
			}
			return found;
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			text(text, x, y);
		}

		@Override
		public void drawText(String text, int start, int end, float x, float y, Paint paint) {
			text(text.substring(start, end), x, y);
		}

		@Override
		public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
			text(text.subSequence(start, end).toString(), x, y);
		}

		@Override
		public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
			text(new String(text, index, count), x, y);
		}

		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			float[] point = {left, top};
			getMatrix().mapPoints(point);
			bitmaps.add(bitmap);
			bitmapPlaces.add(point);
		}
	}
}
