/*
 * Drives a college staff member through a paged daily report in Robolectric, using the screen
 * helpers inherited from ReportScreens. It first captures the page overview of another report,
 * then opens the daily report from the college screen and checks the cells of page 1. A swipe
 * turns to page 2, and a tap on the page label opens the gallery. The test builds the gallery
 * itself from the request intent, picks the last cover with two synthetic taps, and passes the
 * gallery's result back to the report screen. Page 3 is then checked. The only helper of its own
 * sends those taps.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.fendenex.bitc.yingxin.view.CollegeActivity;
import com.fr.android.activity.LoadAppFromURLActivity;
import com.fr.android.report.IFCoverFlowOpenGL;
import com.fr.android.report.IFGalleryActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFReportCachePages;
import com.fr.android.report.IFReportUI;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 39: a college leader pages through the new students' daily report. */
public class CollegeReportJobTest extends ReportScreens {

	/**
	 * Staff id passed to logIn; the same id logs in as the leader in FormJobTest and
	 * GreetingJobTest.
	 */
	private static final String LEADER = "100003";

	@Test
	public void leaderPagesThroughTheDailyReport() {
		logIn(LEADER, PASSWORD);
		// another report's page overview first: each report's overview shows its own pages
		Bitmap gradesPage = overviewPage(openFromLeaderList("教学管理", "课程成绩分布"));
		CollegeActivity college = start(CollegeActivity.class);
		// The entry is looked up by its shown text, so the click must wait until that text is on
		// screen.
		idleUntil(() -> findShown(college.getWindow().getDecorView(), "迎新报到日报") != null);
		click(college, "迎新报到日报");
		// follow returns the LoadAppFromURLActivity the click started, and followToReport walks on
		// from it to the report screen.
		IFReportActivityWithPath screen = followToReport(follow(college, LoadAppFromURLActivity.class));

		assertEquals("1/3", pageLabel(screen));
		List<String> cells = cellTexts(screen);
		assertTrue(cells.containsAll(List.of("迎新报到日报", "考生号", "报到时间", "16110101", "张伟", "马丽娜")));
		// 郑强 is asserted on page 2 below; his absence here shows that only page 1 is drawn.
		assertFalse(cells.contains("郑强"));

		// a swipe at the page's right end turns to the next page
		IFReportUI first = reportUI(screen);
		// The UI of page 1 is taken before the swipe so that nextReportUI is given the page being
		// left.
		swipeToNextPage(screen);
		nextReportUI(screen, first);
		assertEquals("2/3", pageLabel(screen));
		cells = cellTexts(screen);
		assertTrue(cells.containsAll(List.of("16120101", "郑强", "机电工程系", "罗敏", "韩雪")));
		assertFalse(cells.contains("张伟"));
		// 曹阳 belongs to page 3, so page 2 shows neither neighbour's rows.
		assertFalse(cells.contains("曹阳"));

		// the page label opens the page overview, where the last page is picked
		tap(screen, "2");
		// The gallery is only recorded by the shadow, not launched, so the request's intent is
		// used below to build it by hand.
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(IFGalleryActivity.class.getName(), request.intent.getComponent().getClassName());
		// Page 1 of this report, cached under the intent's reportID, must differ from the grades
		// report's page captured earlier.
		assertFalse(gradesPage.sameAs(IFReportCachePages.getCacheReportBitmap(1, request.intent.getStringExtra("reportID"))));
		IFGalleryActivity gallery = Robolectric.buildActivity(IFGalleryActivity.class, request.intent).setup().get();
		IFCoverFlowOpenGL covers = find(gallery.getWindow().getDecorView(), IFCoverFlowOpenGL.class);
		// the cover right of the middle one comes to the middle, then is picked
		touch(covers, covers.getWidth() * 0.85f);
		// The second tap must not come before the cover has moved to the middle, so the main
		// looper runs one simulated second between the taps.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		touch(covers, covers.getWidth() / 2f);
		// Runs the work posted by the pick so the gallery finishes itself with a result.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(gallery.isFinishing());
		IFReportUI second = reportUI(screen);
		// Replays onActivityResult on the report screen, using the original request intent and the
		// gallery's result code and data.
		shadowOf(screen).receiveResult(request.intent, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
		nextReportUI(screen, second);
		android.widget.ViewFlipper fl = (android.widget.ViewFlipper) reportUI(screen).getParent();
		assertEquals("3/3", pageLabel(screen));
		cells = cellTexts(screen);
		assertTrue(cells.containsAll(List.of("16140101", "曹阳", "艺术设计系", "董浩")));
		assertFalse(cells.contains("郑强"));
	}

	/**
	 * A single tap at height center: down and up at the same point 50 ms apart, sharing one down
	 * time, with no meta state.
	 */
	private static void touch(IFCoverFlowOpenGL covers, float x) {
		float y = covers.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		covers.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		covers.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}
}

