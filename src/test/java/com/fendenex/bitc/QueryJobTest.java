/*
 * Robolectric tests that log in as a teacher or a student, open each personal-record screen, wait
 * for the server's answers and then check the texts the screen shows in layout order. The helpers
 * do four jobs: flatten the visible view tree into one list of texts; count adapter change
 * notifications so a test can wait for exactly one more answer; set month fields through the
 * latest date dialog; and send drag gestures that make the card record list load more. Login,
 * clicks, following started screens and waiting come from AppTest.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.query.CardRecord;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: the user's own records: salary, campus card, volunteer service, credits, grades, truancy, morning exercises. */
public class QueryJobTest extends AppTest {

	/** The texts the screen shows, in layout order. */
	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		// Starting at the decor view also collects titles and buttons that sit outside the content
		// view.
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE (GONE or INVISIBLE) cuts off its whole subtree, so hidden
		// labels and their children never appear in the list.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts extend TextView, so their texts are collected too, and an empty
		// text is kept as "", which some expected runs contain.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		// The walk is depth-first and pre-order, taking children in index order, which gives the
		// layout order the assertions spell out.
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Whether the screen shows these texts one after another. */
	private static boolean shows(Activity activity, String... run) {
		// List.toString joins with ", ": texts [a, b, c] become "[a, b, c]" and the run (b, c)
		// becomes "b, c" once the regex strips its brackets, which is a substring, so the items
		// must be adjacent. Because matching is on the joined string, the first item may match the
		// tail of a longer text and the last the head of one.
		return texts(activity).toString().contains(Arrays.asList(run).toString().replaceAll("^\\[|\\]$", ""));
	}

	/** Counts the adapter's changes: the screens notify once per answer from the server. */
	private static AtomicInteger changes(Adapter adapter) {
		AtomicInteger count = new AtomicInteger();
		// The observer is never unregistered, so the count keeps growing for the rest of the test;
		// an AtomicInteger gives the waiting lambdas an effectively final holder.
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				count.incrementAndGet();
			}
		});
		return count;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a month field and sets the picker to year and 0-based month. */
	private static void pickMonth(Activity activity, int field, int year, int month) {
		// Only a finger-down at (0,0) is sent; the next line expects the picker to be open by
		// then.
		activity.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// The newest dialog must be the picker that the touch opened, or the cast fails.
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The day is fixed at 1 and only year and month count; month is 0-based, so (2025, 8) is
		// September and the field then reads 202509.
		picker.updateDate(year, month, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the posted work so the field shows the new month before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Swipes up over the list until it is pulled past its end and starts loading, as a finger does. */
	private static void pullUp(PullToRefreshListView list) {
		// Up to ten swipes, because one drag may only scroll the list to its end before a later
		// one pulls past it; after ten the test fails instead of looping.
		for (int swipe = 0; swipe < 10; swipe++) {
			float x = list.getWidth() / 2f;
			// Each swipe starts 10 px above the bottom edge and moves up 300 px in 30 steps of 10
			// px, one step every 10 ms, with the UP at 310 ms.
			float y = list.getHeight() - 10;
			long time = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int dy = 10; dy <= 300; dy += 10) {
				list.dispatchTouchEvent(MotionEvent.obtain(time, time + dy, MotionEvent.ACTION_MOVE, x, y - dy, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(time, time + 310, MotionEvent.ACTION_UP, x, y - 300, 0));
			// Returns as soon as loading has started; the caller then waits for the answer itself.
			if (list.isRefreshing()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
		fail("the list does not load more");
	}

	@Test
	public void showsSalaryByYearMonthAndRange() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "工资");
		SalaryListActivity salary = follow(grid, SalaryListActivity.class);
		// The yearly total stays empty until the first answer arrives, so it marks the end of
		// loading.
		idleUntil(() -> !text(salary, R.id.salary_yf_total).isEmpty());
		// the current year offers no next year
		assertEquals(View.GONE, salary.findViewById(R.id.salary_year_next).getVisibility());
		ListView months = (ListView) salary.findViewById(R.id.saraly_month_list);
		AtomicInteger answers = changes(months.getAdapter());
		// Steps back one year at a time until 2025. The previous-year button is clicked by its
		// current label, and each click must bring exactly one more adapter change before the
		// next, so no answer is missed or counted twice.
		while (!"2025年".equals(text(salary, R.id.salary_year))) {
			int before = answers.get();
			click(salary, text(salary, R.id.salary_year_pre));
			idleUntil(() -> answers.get() == before + 1);
		}
		assertTrue(shows(salary, "2024", "2025年", "2026", "应发合计：", "31100.0", "实发合计：", "23057.0", "扣款合计：", "8043.0",
				"9", "月", "应发：", "7500.00", "实发：", "5497.50", "扣款：", "2002.50", "10", "月", "应发：", "7800.00"));
		assertEquals(4, months.getCount());
		// each yearly total has a row of its own, where it is not cut across lines
		assertTrue(salary.findViewById(R.id.salary_sf_total).getTop() > salary.findViewById(R.id.salary_yf_total).getTop());

		// Position 3 is the last of the four month rows; its detail shows 202511 and 202601 as
		// neighbours.
		months.performItemClick(null, 3, 3);
		SalaryDetailActivity detail = follow(salary, SalaryDetailActivity.class);
		idleUntil(() -> shows(detail, "绩效工资", "3100.00"));
		assertTrue(shows(detail, " 202511", "202512", "202601 ", "应发项目", "岗位工资", "5200.00", "绩效工资", "3100.00", "加班费", "",
				"扣款项目", "社会保险", "860.00"));
		// the next month is in the next year
		click(detail, "202601 ");
		idleUntil(() -> shows(detail, "绩效工资", "2300.00"));
		assertTrue(shows(detail, " 202512", "202601", "202602 ", "应发项目"));
		click(detail, "返回");
		// Back finishes only the detail screen, and the salary list below it is used next.
		assertTrue(detail.isFinishing());

		// search a range of months
		click(salary, "查询");
		SalarySearchActivity search = follow(salary, SalarySearchActivity.class);
		// Months 8 and 10 (0-based) give 202509 to 202511, three months.
		pickMonth(search, R.id.salary_begin_day, 2025, 8);
		pickMonth(search, R.id.salary_end_day, 2025, 10);
		assertTrue(shows(search, "开始月份", "202509", "结束月份", "202511"));
		click(search, "查询");
		SalarySearchResultActivity result = follow(search, SalarySearchResultActivity.class);
		idleUntil(() -> !text(result, R.id.salary_yf_total).isEmpty());
		assertTrue(shows(result, "查询结果", "日期：2025年09月至2025年11月", "应发合计：", "22800.0", "实发合计：", "16783.5", "扣款合计：", "6016.5",
				"9", "月", "应发：", "7500.00"));
		// September to November gives exactly three rows.
		assertEquals(3, ((ListView) result.findViewById(R.id.saraly_month_list)).getCount());
		assertTrue(result.findViewById(R.id.salary_sf_total).getTop() > result.findViewById(R.id.salary_yf_total).getTop());
	}

	@Test
	public void salarySearchWantsAnOrderedRange() {
		logIn(TEACHER, PASSWORD);
		// The search screen is started directly, without the salary list.
		SalarySearchActivity search = start(SalarySearchActivity.class);
		click(search, "查询");
		// The three refusals come in order: no begin month, no end month, end before begin.
		assertEquals("请选择开始月份", ShadowToast.getTextOfLatestToast());
		pickMonth(search, R.id.salary_begin_day, 2025, 9);
		click(search, "查询");
		assertEquals("请选择结束月份", ShadowToast.getTextOfLatestToast());
		pickMonth(search, R.id.salary_end_day, 2025, 8);
		click(search, "查询");
		assertEquals("结束月份不能小于开始月份", ShadowToast.getTextOfLatestToast());
		// None of the refused queries started the result screen.
		assertNull(shadowOf(search).getNextStartedActivity());
		// the same month is a range
		pickMonth(search, R.id.salary_end_day, 2025, 9);
		// Month 9 (0-based) is October, the same as the begin month, so the range holds.
		assertEquals("202510", ((EditText) search.findViewById(R.id.salary_end_day)).getText().toString());
		click(search, "查询");
		follow(search, SalarySearchResultActivity.class);
	}

	@Test
	public void showsCardBalanceAndRecords() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "一卡通");
		YktActivity card = follow(grid, YktActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) card.findViewById(R.id.card_record_list);
		// The pull-to-refresh list wraps its adapter with header and footer views; the inner
		// adapter counts only records and notifies on each answer.
		Adapter records = ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
		idleUntil(() -> records.getCount() == 15);
		assertTrue(shows(card, "余额：", "155.10", "消费记录", "充值记录", "2025-12-17 12:11", "第二食堂", "余额：", "155.10", "-14.00"));

		// pulling up loads the rest, then nothing more
		AtomicInteger answers = changes(records);
		pullUp(list);
		idleUntil(() -> answers.get() == 1);
		// One answer adds two records, 17 in all, and index 16 is the last.
		assertEquals(17, records.getCount());
		assertEquals("-8.50", ((CardRecord) records.getItem(16)).getAmount());
		assertFalse(list.isRefreshing());
		// A second pull also gets an answer, but the count stays at 17.
		pullUp(list);
		idleUntil(() -> answers.get() == 2);
		assertEquals(17, records.getCount());

		click(card, "充值记录");
		// Switching tabs replaces the records with the two top-ups.
		idleUntil(() -> records.getCount() == 2);
		assertTrue(shows(card, "2025-12-11 08:30", "财务处圈存机", "余额：", "232.70", "100.00"));
		assertTrue(shows(card, "2025-12-01 08:10", "财务处圈存机", "余额：", "240.00", "200.00"));
		click(card, "消费记录");
		// Switching back reloads the first 15 purchases instead of keeping the 17 held before.
		idleUntil(() -> records.getCount() == 15);
		assertEquals("-14.00", ((CardRecord) records.getItem(0)).getAmount());
	}

	@Test
	public void showsOwnVolunteerService() {
		logIn(STUDENT, PASSWORD);
		VoluntaryActivity voluntary = start(VoluntaryActivity.class);
		idleUntil(() -> shows(voluntary, "图书馆图书整理", "6小时"));
		assertTrue(shows(voluntary, "志愿服务", "2016-2017年第1学期", "迎新志愿服务", "8小时", "社区敬老院慰问", "4小时",
				"2016-2017年第2学期", "图书馆图书整理", "6小时"));
	}

	@Test
	public void showsOwnQualityCredits() {
		logIn(STUDENT, PASSWORD);
		SQualityCreditActivity credits = start(SQualityCreditActivity.class);
		idleUntil(() -> shows(credits, "旷课", "-1"));
		assertTrue(shows(credits, "素质学分", "2016-2017年第1学期", "总分：4", "志愿服务", "2", "技能竞赛获奖", "3", "旷课", "-1"));
	}

	@Test
	public void showsOwnGrades() {
		logIn(STUDENT, PASSWORD);
		SGradeInquiryActivity grades = start(SGradeInquiryActivity.class);
		idleUntil(() -> shows(grades, "数据库原理", "81"));
		assertTrue(shows(grades, "成绩查询", "2016-2017年第1学期", "", "高等数学", "86", "大学英语", "78", "计算机基础", "92",
				"2016-2017年第2学期", "", "程序设计", "88", "数据库原理", "81"));
	}

	@Test
	public void showsOwnTruancy() {
		logIn(STUDENT, PASSWORD);
		STruancyActivity truancy = start(STruancyActivity.class);
		idleUntil(() -> shows(truancy, "2016-12-07", "旷课"));
		assertTrue(shows(truancy, "旷课节数", "2016-2017年第1学期", "缺勤3节", "2016-10-12", "旷课", "2016-11-03", "旷课", "2016-12-07", "旷课"));
	}

	@Test
	public void showsOwnMorningExerciseAbsences() {
		logIn(STUDENT, PASSWORD);
		SMorningExercisesActivity absences = start(SMorningExercisesActivity.class);
		idleUntil(() -> shows(absences, "2016-10-18", "事假"));
		assertTrue(shows(absences, "早操缺勤", "2016-2017年第1学期", "缺勤2次", "2016-09-20", "旷操", "2016-10-18", "事假"));
	}

	@Test
	public void aRefusedQueryClosesItsDialogAndShowsNoRecords() {
		logIn(STUDENT, PASSWORD);
		// the server forgets the session
		com.fendenex.bitc.server.CampusServer.start().reset();
		Class<?>[] screens = {VoluntaryActivity.class, SQualityCreditActivity.class, SGradeInquiryActivity.class,
				STruancyActivity.class, SMorningExercisesActivity.class, YktActivity.class};
		// shown[i] is the whole text list expected on screens[i]: the title bar only, and for the
		// card screen also its empty balance and tabs, so no rows or records.
		String[][] shown = {{"返回", "志愿服务"}, {"返回", "素质学分"}, {"返回", "成绩查询"}, {"返回", "旷课节数"}, {"返回", "早操缺勤"},
				{"返回", "一卡通", "余额：", "", "消费记录", "充值记录"}};
		for (int i = 0; i < screens.length; i++) {
			Activity screen = start(screens[i].asSubclass(Activity.class));
			// The progress dialog opened by the screen is taken now, before waiting, and the test
			// waits for it to close rather than for data.
			Dialog progress = ShadowDialog.getLatestDialog();
			idleUntil(() -> !progress.isShowing());
			// Comparing the complete list proves that no row and no extra text appeared.
			assertEquals(Arrays.asList(shown[i]), texts(screen));
		}
	}
}
