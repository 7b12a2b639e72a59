/*
 * Robolectric tests of the reading screens: mail, notices, news, the weekly meeting plan and
 * dormitory hygiene. Each test logs in with the inherited AppTest helpers and opens a screen from
 * the function grid or starts it directly. It then runs the main looper until data arrives and
 * checks what rows, dialogs, toasts and web views show. The row and collect helpers flatten a
 * row's TextViews into one "|"-joined string. The rows helper counts list entries without the
 * header and footer, and pull fires the refresh listener by reflection.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs: read e-mail, notices, news, the weekly meeting plan and dormitory hygiene. */
public class NoticeJobTest extends AppTest {

	/** The texts a list row shows, joined by "|". */
	private static String row(ListView list, int position) {
		// A null convertView makes the adapter build a fresh row, so the texts come from its
		// current data and not from whatever the list has laid out.
		View view = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		collect(view, texts);
		return texts.toString();
	}

	/**
	 * Walks the tree depth-first, so texts come out in layout order. The separator goes only
	 * between entries, giving "a|b" and not "|a|b". An empty TextView still adds a separator, as
	 * in "a||b".
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view instanceof TextView) {
			texts.append(texts.length() > 0 ? "|" : "").append(((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	private static int rows(PullToRefreshListView list) {
		ListView view = list.getRefreshableView();
		// ListView.getCount includes header and footer views; for example a count of 14 with one
		// header and one footer gives 12 rows.
		return view.getCount() - view.getHeaderViewsCount() - view.getFooterViewsCount();
	}

	/** What a pull and release does: the list shows it is refreshing and its listener runs for that end. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView list, boolean up) throws ReflectiveOperationException {
		// Enters the refreshing state before the listener runs, as a real pull would, so a later
		// wait on !isRefreshing() lasts until the refresh is completed.
		list.setRefreshing(false);
		// The listener fields are private to PullToRefreshBase and are found by name. A two-ended
		// listener takes precedence; with only the one-ended listener set, up is ignored.
		Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		two.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener2 = (PullToRefreshBase.OnRefreshListener2<ListView>) two.get(list);
		if (listener2 == null) {
			Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
			one.setAccessible(true);
			((PullToRefreshBase.OnRefreshListener<ListView>) one.get(list)).onRefresh(list);
		} else if (up) {
			listener2.onPullUpToRefresh(list);
		} else {
			listener2.onPullDownToRefresh(list);
		}
	}

	/**
	 * The id must name a TextView on the current layout, or the cast or the call fails.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void readsMail() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "邮件");
		EmailActivity email = follow(grid, EmailActivity.class);
		ListView list = (ListView) email.findViewById(R.id.email_list);
		// The adapter fills asynchronously, so the test waits for all three mails before reading
		// rows.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("系部会议纪要|2016年12月21日 17:05:00", row(list, 0));
		assertEquals("工资条已发布|2016年12月10日 10:00:00", row(list, 2));

		// This list has no header, so position 1 is the second mail.
		list.performItemClick(null, 1, 1);
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("期末监考安排", shadowOf(shown).getTitle().toString());
		// The message is the sender line, a blank line, then the body.
		assertEquals("发件人：jwc@campus.example\n\n请于1月3日8:00到行政楼205领取试卷。", shadowOf(shown).getMessage().toString());
	}

	@Test
	public void viewsNoticesOfEachCategory() throws ReflectiveOperationException {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "通知");
		NotifyListActivity notices = follow(grid, NotifyListActivity.class);
		ViewPager pager = (ViewPager) notices.findViewById(R.id.notify_pager);
		// The pager builds its pages after the activity starts, so the test waits until the first
		// page's list is attached.
		idleUntil(() -> pager.getChildCount() > 1 && pager.findViewById(R.id.notify_list_1) != null);
		PullToRefreshListView college = (PullToRefreshListView) pager.findViewById(R.id.notify_list_1);
		// The first page holds 10 notices; pulling up appends the next page, for 12 rows in all.
		idleUntil(() -> rows(college) == 10);
		pull(college, true);
		idleUntil(() -> rows(college) == 12);
		// The header sits at position 0, so the twelfth notice is at 1 + 11.
		assertEquals("新学期开学通知|2016年08月28日 09:00:00", row(college.getRefreshableView(), 1 + 11));
		// pulling down re-reads the first page and adds only notices not yet listed
		pull(college, false);
		// Completion is judged by the refreshing state, since the row count is expected not to
		// change.
		idleUntil(() -> !college.isRefreshing());
		assertEquals(12, rows(college));
		assertEquals("关于寒假放假安排的通知|2016年12月20日 09:00:00", row(college.getRefreshableView(), 1));

		click(notices, "本部");
		// Clicking the tab label is expected to move the pager to page 1.
		idleUntil(() -> pager.getCurrentItem() == 1);
		PullToRefreshListView main = (PullToRefreshListView) pager.findViewById(R.id.notify_list_2);
		idleUntil(() -> rows(main) == 2);
		assertEquals("教务处关于补考报名的通知|2016年12月18日 10:00:00", row(main.getRefreshableView(), 1));
		// swiped out to 南校区 and back: each tab keeps its view and rows, nothing is listed twice
		for (int tab : new int[] {2, 3, 2, 1, 0}) {
			// Switching without animation and idling after each step lets every page change finish
			// before the next one.
			pager.setCurrentItem(tab, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// assertSame checks that the lists are the same instances, not rebuilt copies.
		assertSame(college, pager.findViewById(R.id.notify_list_1));
		assertSame(main, pager.findViewById(R.id.notify_list_2));
		assertEquals(12, rows(college));
		assertEquals(2, rows(main));

		// the header counts as position 0
		main.getRefreshableView().performItemClick(null, 2, 2);
		// Position 2 is the second 本部 notice, whose HTML body is given to the WebView through
		// loadDataWithBaseURL.
		NotifyDetailActivity detail = follow(notices, NotifyDetailActivity.class);
		WebView content = (WebView) detail.findViewById(R.id.notify_detail_content);
		idleUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertEquals("<p>12月13日上午停水。</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		// its own 返回 bar is the only title bar
		assertNull(detail.getSupportActionBar());
	}

	@Test
	public void readsNews() throws ReflectiveOperationException {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "新闻");
		NewsListActivity2 newsList = follow(grid, NewsListActivity2.class);
		PullToRefreshListView list = (PullToRefreshListView) newsList.findViewById(R.id.news_list);
		idleUntil(() -> rows(list) == 2);
		assertEquals("校园开放日|2016年12月12日 11:00:00", row(list.getRefreshableView(), 1));
		assertEquals("我院在职业技能大赛中获奖|2016年11月30日 16:00:00", row(list.getRefreshableView(), 2));
		// the next page is empty: nothing is repeated
		pull(list, true);
		idleUntil(() -> !list.isRefreshing());
		assertEquals(2, rows(list));

		// With the header at 0, position 2 is the second news item.
		list.getRefreshableView().performItemClick(null, 2, 2);
		NewsDetailActivity detail = follow(newsList, NewsDetailActivity.class);
		WebView content = (WebView) detail.findViewById(R.id.news_detail_content);
		idleUntil(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(content).getLastLoadDataWithBaseURL().data.contains("我院学生在全市职业技能大赛中获得一等奖。"));
		// The base URL comes from a string resource, so relative image paths in the news HTML
		// resolve against it.
		assertEquals(detail.getString(R.string.imageUrl), shadowOf(content).getLastLoadDataWithBaseURL().baseUrl);
	}

	/**
	 * Native graphics mode gives real text layout, which the month-cell line-count checks at the
	 * end need.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void showsTheWeeklyPlanByCampusAndMonth() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		click(grid, "日程");
		PlanActivity plan = follow(grid, PlanActivity.class);
		// Each weekday has a meeting-count label; days without meetings show an empty string, as
		// num_2 does here.
		idleUntil(() -> "2".equals(text(plan, R.id.week_metting_num_1)));
		StringBuilder bar = new StringBuilder();
		// The decor view's texts begin with the title bar, so this checks its back label and
		// title.
		collect(plan.getWindow().getDecorView(), bar);
		assertTrue(bar.toString().startsWith("返回|周计划|"));
		assertEquals("", text(plan, R.id.week_metting_num_2));
		assertEquals("1", text(plan, R.id.week_metting_num_3));
		assertTrue(text(plan, R.id.week_day_begin_end).matches("\\d\\d-\\d\\d ~ \\d\\d-\\d\\d 第 \\d+ 周"));

		((View) plan.findViewById(R.id.week_day_1).getParent()).performClick();
		// Clicking the parent of day 1's label loads that day's meetings. The adapter counts only
		// meetings, while the list view's own adapter also counts the header.
		ListView meetings = plan.listView.getRefreshableView();
		assertEquals(2, plan.adapter.getCount());
		assertTrue(row(meetings, 1).contains("09:00 ~ 10:30|内容：院长办公会|主持：院长|参加：院领导、各部门负责人|地点：行政楼301"));

		((Spinner) plan.findViewById(R.id.plan_area)).setSelection(1);
		// Selection 1 is the second campus, and the counts are expected to move to other days.
		idleUntil(() -> "1".equals(text(plan, R.id.week_metting_num_2)));
		assertEquals("", text(plan, R.id.week_metting_num_1));
		((View) plan.findViewById(R.id.week_day_2).getParent()).performClick();
		assertTrue(row(meetings, 1).contains("内容：东校区安全例会"));

		click(plan, "下一周");
		idleUntil(() -> "1".equals(text(plan, R.id.week_metting_num_2)));
		Calendar next = Calendar.getInstance();
		// (DAY_OF_WEEK + 5) % 7 is the number of days since Monday: Monday 2 gives 0, Sunday 1
		// gives 6. Seven minus that lands on next Monday: 7 days ahead from a Monday, 1 day from a
		// Sunday.
		next.add(Calendar.DAY_OF_MONTH, 7 - (next.get(Calendar.DAY_OF_WEEK) + 5) % 7);
		// Calendar months are zero-based, hence the + 1.
		String nextMonday = String.format("%02d-%02d", next.get(Calendar.MONTH) + 1, next.get(Calendar.DAY_OF_MONTH));
		assertTrue(text(plan, R.id.week_day_begin_end).matches(nextMonday + " ~ \\d\\d-\\d\\d 第 \\d+ 周"));

		click(plan, "月视图");
		PlanMonthActivity month = follow(plan, PlanMonthActivity.class);
		GridView days = (GridView) month.findViewById(R.id.plan_month_grid);
		Calendar monday = Calendar.getInstance();
		monday.set(Calendar.DAY_OF_MONTH, 1);
		// offset is the weekday of the 1st counted from Monday, which the test treats as the
		// number of leading blank cells. If the 1st is a Wednesday, offset is 2, the first Monday
		// is the 6th, and its cell is at 2 + 6 - 1 = 7.
		int offset = (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		int firstMonday = offset == 0 ? 1 : 8 - offset;
		int at = offset + firstMonday - 1;
		idleUntil(() -> days.getAdapter().getItem(at).toString().endsWith("2个会议"));
		assertEquals(firstMonday + "\n2个会议", days.getAdapter().getItem(at));
		// the cell shows the day on one line and the count whole on the next
		TextView cell = (TextView) days.getChildAt(at - days.getFirstVisiblePosition());
		assertEquals(2, cell.getLineCount());
		// getLineEnd(0) includes the newline, so the first line must be exactly the day and the
		// count must not wrap.
		assertEquals(firstMonday + "\n", cell.getText().subSequence(0, cell.getLayout().getLineEnd(0)).toString());
		days.performItemClick(null, at, at);
		PlanDayActivity day = follow(month, PlanDayActivity.class);
		ListView dayList = (ListView) day.findViewById(R.id.plan_list);
		assertEquals(2, dayList.getAdapter().getCount());
		assertTrue(row(dayList, 1).contains("14:00 ~ 15:00|内容：教学例会"));
	}

	@Test
	public void showsDormitoryHygieneByWeekAndMonth() {
		logIn(STUDENT, PASSWORD);
		// the grid's hygiene item has a blank code: the screen is started directly
		DormitoryHealthWeekActivity week = start(DormitoryHealthWeekActivity.class);
		PullToRefreshListView list = (PullToRefreshListView) week.findViewById(R.id.Dormitory_health_list);
		// last week's two checks
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(week, "上一周");
		idleUntil(() -> rows(list) == 2);
		// Each row ends with the weekday, the score label, the score and the remark.
		assertTrue(row(list.getRefreshableView(), 1).endsWith("星期一|分数：|95分|整洁"));
		assertTrue(row(list.getRefreshableView(), 2).endsWith("星期四|分数：|88分|地面有杂物"));
		// Labels 1 and 4 are Monday and Thursday, the two days with checks.
		assertEquals("1", text(week, R.id.week_metting_num_1));
		assertEquals("1", text(week, R.id.week_metting_num_4));
		assertEquals("", text(week, R.id.week_metting_num_2));
		// the week after this one has no checks yet
		for (int turn = 0; turn < 2; turn++) {
			click(week, "下一周");
			idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals(0, rows(list));

		click(week, "月视图");
		DormitoryHealthMonthActivity month = follow(week, DormitoryHealthMonthActivity.class);
		ListView records = (ListView) month.findViewById(R.id.dormitory_health_month_list);
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		day.add(Calendar.MONTH, -1);
		int checks = 0;
		// Counts last month's Mondays and Thursdays, since the expected records fall on those
		// weekdays. getActualMaximum gives that month's length, from 28 to 31.
		for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			day.set(Calendar.DAY_OF_MONTH, d);
			int weekday = day.get(Calendar.DAY_OF_WEEK);
			checks += weekday == Calendar.MONDAY || weekday == Calendar.THURSDAY ? 1 : 0;
		}
		// A local copy is needed because the lambda can only capture an effectively final
		// variable.
		int lastMonth = checks;
		click(month, "上一月");
		idleUntil(() -> records.getAdapter().getCount() == lastMonth);
		// After the loop, day is still in last month, so its month number prefixes the first
		// record.
		assertTrue(row(records, 0).startsWith(String.format("%02d.", day.get(Calendar.MONTH) + 1)));
	}

	@Test
	public void mailIsReadFromTheSavedAddressOnly() {
		logIn(STUDENT, PASSWORD);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, "邮箱设置");
		MailCfgActivity mail = follow(setting, MailCfgActivity.class);
		type(mail, R.id.mail_cfg_email, "liming@campus.example");
		type(mail, R.id.mail_cfg_password, "secret");
		click(mail, "提交");
		// Waits until the submitted address is recorded in the user info before confirming the
		// dialog.
		idleUntil(() -> "liming@campus.example".equals(app().getUserInfo().getEmail()));
		// Pressing the positive button of the confirmation dialog is expected to open the inbox.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		EmailActivity inbox = follow(mail, EmailActivity.class);
		ListView list = (ListView) inbox.findViewById(R.id.email_list);
		idleUntil(() -> list.getAdapter().getCount() == 1);
		assertEquals("欢迎使用校园邮箱|2016年09月01日 09:00:00", row(list, 0));

		// an address the server never saved for this user is refused
		app().getUserInfo().setEmail("wangjg@campus.example");
		// A fresh inbox reads the changed address, which should be rejected with a toast and show
		// no mail.
		EmailActivity other = start(EmailActivity.class);
		idleUntil(() -> "邮箱与设置的不一致".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ((ListView) other.findViewById(R.id.email_list)).getAdapter().getCount());
	}
}
