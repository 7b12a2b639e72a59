package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fendenex.bitc.server.ReportServer;
import com.fendenex.bitc.yingxin.view.CollegeActivity;
import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.form.widget.IFComboBox;
import com.fr.android.report.IFGrid;
import com.fr.android.ui.layout.core.CoreFitLayoutHorizontal;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The college leader's form 迎新总览: its chart widget, and a 系部 picked in the combo filters the embedded report. */
public class FormJobTest extends ReportScreens {

	private static final String LEADER = "100003";

	/** Logs in as the leader and opens 迎新总览 from the college screen. */
	private static IFFormActivityWithPath openOverview() {
		logIn(LEADER, PASSWORD);
		CollegeActivity college = start(CollegeActivity.class);
		idleUntil(() -> findShown(college.getWindow().getDecorView(), "迎新总览") != null);
		click(college, "迎新总览");
		IFFormActivityWithPath form = follow(follow(college, LoadAppFromURLActivity.class), IFFormActivityWithPath.class);
		return form;
	}

	@Test
	public void leaderFiltersTheOverviewByDepartment() {
		IFFormActivityWithPath form = openOverview();
		View root = form.getWindow().getDecorView();
		idleUntil(() -> embeddedTexts(form).contains("艺术设计系"));

		assertNotNull(findShown(root, "各系报到统计（按系部筛选）"));
		// the form's own bar is its only title bar
		assertNull(form.getActionBar());
		IFComboBox combo = find(root, IFComboBox.class);
		assertNotNull(combo);
		assertTrue(embeddedTexts(form).containsAll(List.of("信息工程系", "机电工程系", "经济管理系")));
		// the chart widget draws each department's 应到 and 实到 (113 and 99 at most) as lines
		assertTrue(ChartJobTest.drawn(find(root, IFChartGlyph.class)).containsAll(
				List.of("各系应到与实到人数", "信息工程系", "艺术设计系", "0", "50", "100", "150", "应到", "实到")));

		// the combo opens its editor, where a department is picked and confirmed
		touch(combo);
		idleUntil(() -> findShown(root, "机电工程系") != null);
		tap(form, "机电工程系");
		tap(form, "确定");
		// the embedded report is asked again with the department (R14) and shows only its rows
		idleUntil(() -> embeddedTexts(form).contains("数控1601") && !embeddedTexts(form).contains("信息工程系"));
		List<String> cells = embeddedTexts(form);
		assertTrue(cells.containsAll(List.of("机电工程系", "机电1601", "数控1601")));
		assertFalse(cells.contains("经济管理系"));
		assertFalse(cells.contains("艺术设计系"));
		// the combo keeps the picked department
		assertEquals("机电工程系", combo.getValue());

		// the server forgets the session: a reload of the form shows the server's message, the form stays
		IFGrid grid = find(root, IFGrid.class);
		ReportServer.start().reset();
		onTop(form);
		form.doShowForm("");
		idleUntil(() -> ShadowToast.getLatestToast() != null && toastTexts().get(0).startsWith("会话已过期"));
		assertSame(grid, find(root, IFGrid.class));

		// leaving the form closes it
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(form);
		assertTrue(form.isDestroyed());
	}

	@Test
	@Config(qualifiers = "land")
	public void landscapeFormTurnsToItsNextPageByDrag() {
		IFFormActivityWithPath form = openOverview();
		idleUntil(() -> find(form.getWindow().getDecorView(), CoreFitLayoutHorizontal.class) != null);
		// the report and the chart each fill one landscape page
		CoreFitLayoutHorizontal pager = find(form.getWindow().getDecorView(), CoreFitLayoutHorizontal.class);
		assertEquals(2, pager.getChildCount());
		int width = pager.getResources().getDisplayMetrics().widthPixels;
		// a drag of 60% of the page forward turns to the chart's page
		long down = SystemClock.uptimeMillis();
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, width * 0.8f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, width * 0.2f, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 150, MotionEvent.ACTION_UP, width * 0.2f, 100, 0));
		// the pager settles as it is drawn (computeScroll), which Robolectric's frames do not do: two frames are drawn by hand
		View window = form.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 2; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			window.draw(canvas);
		}
		assertEquals(width, pager.getScrollX());
		assertEquals(1, IFFormActivity.getIndex());
	}

	private static List<String> embeddedTexts(IFFormActivityWithPath form) {
		IFGrid grid = find(form.getWindow().getDecorView(), IFGrid.class);
		if (grid == null) {
			return List.of();
		}
		TextCanvas canvas = new TextCanvas();
		grid.draw(canvas);
		return canvas.texts;
	}

	private static void touch(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
