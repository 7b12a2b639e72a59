/*
 * Runs new-student screens as three users: TEACHER, a department head and a leader. Screens are
 * started directly or reached with click and follow, and each wait uses idleUntil because data
 * arrives after the screen opens. Helpers flatten views into space-joined strings that are
 * compared whole. Some tests change a student's contact state on the server and then reopen the
 * figures or lists to see the change. busy() tells when the latest dialog has closed.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendenex.bitc.newstudent.MajorInfo;
import com.fendenex.bitc.newstudent.StudentInfo;
import com.fendenex.bitc.yingxin.view.CollegeActivity;
import com.fendenex.bitc.yingxin.view.CollegeCompusActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: new-student figures of a head teacher's classes and his students, their contact state,
 * a department head's figures and a leader's college reports. The grid's codes for these screens
 * are blank, so the tests start them directly after logging in.
 */
public class GreetingJobTest extends AppTest {
	/**
	 * Staff ids used with logIn; LEADER has no class or department of its own here.
	 */
	private static final String DEPARTMENT_HEAD = "100002";
	private static final String LEADER = "100003";

	/** The texts of these views, joined by spaces. */
	private static String texts(Activity activity, int... ids) {
		// Example: the name and count fields of the first class give "软件1601 5"; an id that is not
		// a TextView fails with a cast error.
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			sb.append(sb.length() > 0 ? " " : "").append(((TextView) activity.findViewById(id)).getText());
		}
		return sb.toString();
	}

	/** Each child of group as the texts of its TextViews joined by spaces. */
	private static List<String> rows(View group) {
		// Each child is flattened and trimmed; blank children are dropped, so the wait for three
		// college entries counts only rows with text.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++) {
			String row = texts(((ViewGroup) group).getChildAt(i)).trim();
			if (!row.isEmpty()) {
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Depth-first; each TextView's text is followed by a space, which is why callers trim, while
	 * spaces inside a text such as "缴费   | 完成" are kept.
	 */
	private static String texts(View view) {
		String text = view instanceof TextView ? ((TextView) view).getText() + " " : "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			text += texts(((ViewGroup) view).getChildAt(i));
		}
		return text;
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Any item that is not a StudentInfo is cast to MajorInfo, so a list of another type
			// fails here.
			sb.append(i > 0 ? " " : "").append(item instanceof StudentInfo ? ((StudentInfo) item).getName() : ((MajorInfo) item).getZymc());
		}
		return sb.toString();
	}

	private static boolean busy() {
		// Null when no dialog has been shown yet, which counts as not busy.
		return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
	}

	private static NSClassStatActivity classFigures() {
		NSClassStatActivity stat = start(NSClassStatActivity.class);
		// Waits for TEACHER's first class and for the progress dialog to close, so callers start
		// on that class with its data loaded.
		idleUntil(() -> "软件1601".equals(texts(stat, R.id.ns_class_stat_bjmc)) && !busy());
		return stat;
	}

	/** Taps the state of the not-contacted list's only row: it opens the editor for that student. */
	private static NSClassModifyStatusActivity editFirstNotContacted(NSClassWjfListActivity pending) {
		idleUntil(() -> "未沟通学生（1人）".equals(texts(pending, R.id.nsclass_wjf_num)));
		ListView list = (ListView) pending.findViewById(R.id.nsclass_wjf_list);
		// A fresh row view is built from the adapter with no view to reuse, and its status view is
		// clicked, as a tap on that row would do.
		list.getAdapter().getView(0, null, list).findViewById(R.id.class_wjf_list_status).performClick();
		NSClassModifyStatusActivity modify = follow(pending, NSClassModifyStatusActivity.class);
		// Waits until the five states have loaded, so that choose can select by position.
		idleUntil(() -> ((Spinner) modify.findViewById(R.id.ns_class_status_gtzt)).getCount() == 5);
		return modify;
	}

	private static void choose(NSClassModifyStatusActivity modify, int position) {
		Spinner states = (Spinner) modify.findViewById(R.id.ns_class_status_gtzt);
		states.setSelection(position);
		// Spinner selection callbacks are posted, so the looper is run to let the screen react,
		// for example by enabling the date field.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Touches the date field and sets the picker it opens (month from 0). */
	private static void pickDate(NSClassModifyStatusActivity modify, int year, int month, int day, int hour, int minute) {
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_DOWN on the date field opens the picker dialog; no up event is sent.
		modify.findViewById(R.id.ns_class_status_bdsj).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.ns_bdsj_date)).updateDate(year, month, day);
		((TimePicker) picker.findViewById(R.id.ns_bdsj_time)).setHour(hour);
		((TimePicker) picker.findViewById(R.id.ns_bdsj_time)).setMinute(minute);
		// Month 8 is September, so 2016, 8, 5, 9, 7 shows as "2016-9-5 9:7", unpadded.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void headTeacherGoesFromClassFiguresToAStudent() {
		logIn(TEACHER, PASSWORD);
		NSClassStatActivity stat = classFigures();
		int[] figures = {R.id.ns_class_stat_bjmc, R.id.ns_class_stat_zrs, R.id.ns_class_stat_ybd, R.id.ns_class_stat_wbd,
				R.id.ns_class_stat_wgt, R.id.ns_class_stat_qrbl, R.id.ns_class_stat_lxtz, R.id.ns_class_stat_yqbd,
				R.id.ns_class_stat_lxbs};
		// In each class the second and third figures add up to the first: 2+3=5 here, 1+2=3 and
		// 0+1=1 below.
		assertEquals("软件1601 5 2 3 1 0 1 1 0", texts(stat, figures));
		// Previous is hidden on the first class and next on the last, so paging stops at both
		// ends.
		assertEquals(View.GONE, stat.findViewById(R.id.nsclass_stat_pre).getVisibility());
		stat.findViewById(R.id.nsclass_stat_next).performClick();
		idleUntil(() -> "网络1601 3 1 2 0 1 0 0 1".equals(texts(stat, figures)));
		// the new student 2016001 is in the last class
		stat.findViewById(R.id.nsclass_stat_next).performClick();
		idleUntil(() -> "计应1601 1 0 1 1 0 0 0 0".equals(texts(stat, figures)));
		assertEquals(View.GONE, stat.findViewById(R.id.nsclass_stat_next).getVisibility());
		stat.findViewById(R.id.nsclass_stat_pre).performClick();
		idleUntil(() -> "网络1601".equals(texts(stat, R.id.ns_class_stat_bjmc)));
		stat.findViewById(R.id.nsclass_stat_pre).performClick();
		idleUntil(() -> "软件1601".equals(texts(stat, R.id.ns_class_stat_bjmc)));

		click(stat, "已报到");
		NSClassStudentListActivity arrived = follow(stat, NSClassStudentListActivity.class);
		// The count label reads 总人数 even on the list of arrived students; it shows the size of the
		// list.
		idleUntil(() -> "总人数（2人）".equals(texts(arrived, R.id.nsclass_student_num)));
		assertEquals("张伟 王芳", names((ListView) arrived.findViewById(R.id.nsclass_student_list)));

		click(stat, "总人数");
		NSClassStudentListActivity all = follow(stat, NSClassStudentListActivity.class);
		assertEquals("软件1601", texts(all, R.id.activity_top_bar_title));
		idleUntil(() -> "总人数（5人）".equals(texts(all, R.id.nsclass_student_num)));
		ListView list = (ListView) all.findViewById(R.id.nsclass_student_list);
		assertEquals("张伟 王芳 刘洋 陈静 赵磊", names(list));
		// Position 0 is 张伟, the first name above.
		list.performItemClick(null, 0, 0);

		NSStudentInfo info = follow(all, NSStudentInfo.class);
		idleUntil(() -> "张伟".equals(texts(info, R.id.student_info_name)));
		assertEquals("13800000101 男 已缴费", texts(info, R.id.student_info_tel, R.id.student_info_xb, R.id.student_info_jfzt));
		assertEquals("[缴费   | 完成, 领取钥匙   | 完成, 领取被褥   | 完成]", rows(info.findViewById(R.id.student_info_yxlc)).toString());
		click(info, "13800000101");
		Intent dial = shadowOf(info).getNextStartedActivity();
		// The number is handed to the dialler, not called.
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13800000101", dial.getDataString());

		click(info, "考生信息");
		NsExtendInfoActivity extend = follow(info, NsExtendInfoActivity.class);
		idleUntil(() -> "张伟".equals(texts(extend, R.id.student_info_xm)));
		assertEquals("考生信息", texts(extend, R.id.activity_top_bar_title));
		assertEquals("河北省保定市莲池区 张国强 保定机械厂 13800000111 李秀兰 是 篮球 保定三中", texts(extend, R.id.student_info_jtdz,
				R.id.student_info_fqxm, R.id.student_info_fqgzdw, R.id.student_info_fqlxdh, R.id.student_info_mqxm,
				R.id.student_info_zs, R.id.student_info_tc, R.id.student_info_byxx));
		assertEquals("[2013-09 - 2016-06 保定 保定三中]", rows(extend.findViewById(R.id.student_info_edu)).toString());

		click(info, "到站信息");
		NsDzInfoActivity arrival = follow(info, NsDzInfoActivity.class);
		idleUntil(() -> "T31".equals(texts(arrival, R.id.reserve_pick_cc)));
		assertEquals("2016-09-01 07:40:00 13800000101 2 13900000001", texts(arrival, R.id.reserve_pick_dzsj,
				R.id.reserve_pick_dh, R.id.reserve_pick_ptrs, R.id.reserve_pick_ptrdh));
		// The station name is filled after the other fields, so it has its own wait.
		idleUntil(() -> !texts(arrival, R.id.reserve_pick_dzmc).isEmpty());
		assertEquals("北京站 是", texts(arrival, R.id.reserve_pick_dzmc, R.id.reserve_pick_sfjz));
	}

	@Test
	public void headTeacherRecordsAPostponedArrival() {
		logIn(TEACHER, PASSWORD);
		NSClassStatActivity stat = classFigures();
		click(stat, "未沟通");
		NSClassWjfListActivity pending = follow(stat, NSClassWjfListActivity.class);
		NSClassModifyStatusActivity modify = editFirstNotContacted(pending);
		assertEquals("电话确认状态", texts(modify, R.id.activity_top_bar_title));
		// Position 3 is the postponed state: it needs the date and later counts in 延期报到.
		choose(modify, 3);
		pickDate(modify, 2016, 8, 5, 9, 7);
		assertEquals("2016-9-5 9:7", texts(modify, R.id.ns_class_status_bdsj));
		click(modify, "提交");
		idleUntil(() -> "沟通状态提交成功！".equals(ShadowToast.getTextOfLatestToast()));
		click(modify, "返回");
		assertTrue(modify.isFinishing());

		// the list reloads when the editor returns: the student has left it
		shadowOf(pending).receiveResult(modify.getIntent(), shadowOf(modify).getResultCode(), shadowOf(modify).getResultIntent());
		idleUntil(() -> "未沟通学生（0人）".equals(texts(pending, R.id.nsclass_wjf_num)));
		NSClassStatActivity again = classFigures();
		// Compared with the first figures, not contacted falls from 1 to 0 and postponed rises
		// from 1 to 2.
		assertEquals("0 2", texts(again, R.id.ns_class_stat_wgt, R.id.ns_class_stat_yqbd));
		click(again, "延期报到");
		NSClassWjfListActivity postponed = follow(again, NSClassWjfListActivity.class);
		idleUntil(() -> "延期报到学生（2人）".equals(texts(postponed, R.id.nsclass_wjf_num)));
		ListView list = (ListView) postponed.findViewById(R.id.nsclass_wjf_list);
		assertEquals("刘洋 赵磊", names(list));
		// The list shows the date zero-padded as "2016-09-05 09:07", unlike the editor's field.
		assertEquals("刘洋 13800000103 010-62000103 2016-09-05 09:07 延期报到学生",
				texts(list.getAdapter().getView(0, null, list)).trim());
	}

	@Test
	public void departmentHeadDrillsIntoHisDepartments() {
		logIn(DEPARTMENT_HEAD, PASSWORD);
		NsDepartmentStatActivity stat = start(NsDepartmentStatActivity.class);
		int[] figures = {R.id.ns_department_stat_xmc, R.id.ns_department_stat_zrs, R.id.ns_department_stat_ybd,
				R.id.ns_department_stat_wbd, R.id.ns_department_stat_wgt, R.id.ns_department_stat_qrbl,
				R.id.ns_department_stat_lxtz, R.id.ns_department_stat_yqbd, R.id.ns_department_stat_lxbs};
		idleUntil(() -> "信息工程系 9 3 6 2 1 1 1 1".equals(texts(stat, figures)));
		assertEquals("[缴费 应办 9 已办 4, 领取钥匙 应办 9 已办 2, 领取被褥 应办 9 已办 1]",
				rows(stat.findViewById(R.id.ns_department_stat_ybd_hj)).toString());

		click(stat, "应报到");
		NSDepartmentYingbdActivity due = follow(stat, NSDepartmentYingbdActivity.class);
		idleUntil(() -> "应报到学生总数（9）".equals(texts(due, R.id.ns_dept_ybd_num)));
		ListView majors = (ListView) due.findViewById(R.id.ns_department_yingbd_list);
		assertEquals("软件技术 总人数：5 已报到：2 未报到：3", texts(majors.getAdapter().getView(0, null, majors)).trim());
		assertEquals("软件技术 计算机网络技术 计算机应用技术", names(majors));

		click(stat, "联系不上");
		NSDepartmentWbdActivity unreachable = follow(stat, NSDepartmentWbdActivity.class);
		assertEquals("信息工程系", texts(unreachable, R.id.activity_top_bar_title));
		idleUntil(() -> "联系不上（1）".equals(texts(unreachable, R.id.ns_dept_wbd_num)));
		majors = (ListView) unreachable.findViewById(R.id.ns_department_wbd_list);
		// Row 1 is the second major, the only one with an unreachable student.
		assertEquals("计算机网络技术 1", texts(majors.getAdapter().getView(1, null, majors)).trim());

		click(stat, "领取钥匙");
		NSDepartmentBdActivity step = follow(stat, NSDepartmentBdActivity.class);
		idleUntil(() -> "领取钥匙（2）".equals(texts(step, R.id.ns_dept_bd_num)));
		majors = (ListView) step.findViewById(R.id.ns_department_bd_list);
		assertEquals("软件技术 1", texts(majors.getAdapter().getView(0, null, majors)).trim());

		// the next department replaces the figures and the step rows
		stat.findViewById(R.id.ns_department_stat_next).performClick();
		// The step rows are read again to show that they were replaced, not appended.
		idleUntil(() -> "经济管理系 2 1 1 1 0 0 0 0".equals(texts(stat, figures)));
		assertEquals("[缴费 应办 2 已办 1, 领取钥匙 应办 2 已办 1, 领取被褥 应办 2 已办 1]",
				rows(stat.findViewById(R.id.ns_department_stat_ybd_hj)).toString());
		assertEquals(View.GONE, stat.findViewById(R.id.ns_department_stat_next).getVisibility());
		assertEquals(View.VISIBLE, stat.findViewById(R.id.ns_department_stat_pre).getVisibility());
	}

	@Test
	public void figuresOfNoClassOrDepartmentOpenNoList() {
		logIn(LEADER, PASSWORD);
		NSClassStatActivity classes = start(NSClassStatActivity.class);
		idleUntil(() -> !busy());
		// Both clicks come before a single check, so null means neither one started a list.
		click(classes, "总人数");
		click(classes, "未沟通");
		assertNull(shadowOf(classes).getNextStartedActivity());
		NsDepartmentStatActivity departments = start(NsDepartmentStatActivity.class);
		idleUntil(() -> !busy());
		click(departments, "应报到");
		click(departments, "联系不上");
		assertNull(shadowOf(departments).getNextStartedActivity());
	}

	@Test
	public void leaderOpensReportsAndCampusFigures() {
		logIn(LEADER, PASSWORD);
		CollegeActivity college = start(CollegeActivity.class);
		// The entries come from the server, so the wait is until all three rows are drawn.
		idleUntil(() -> rows(college.findViewById(R.id.greet_college)).size() == 3);
		assertEquals("[迎新报到日报 >, 各系报到统计 >, 迎新总览 >]", rows(college.findViewById(R.id.greet_college)).toString());
		click(college, "各系报到统计");
		// the report screen is the reporting client's, walked in CollegeReportJobTest: here only its intent is checked
		Intent report = shadowOf(college).getNextStartedActivity();
		assertEquals("com.fr.android.activity.LoadAppFromURLActivity", report.getComponent().getClassName());
		assertEquals("各系报到统计", report.getStringExtra("title"));
		assertTrue(report.getStringExtra("url").endsWith("reportlet=yx_xbdtj.cpt"));

		click(college, "按校区查看");
		CollegeCompusActivity campuses = follow(college, CollegeCompusActivity.class);
		idleUntil(() -> !busy());
		// Campus counts add up to each total: 6+3+2=11, 4+2+1=7, 2+1+1=4, and 7+4=11.
		assertEquals("[院应报到学生数（11人）, 本部 （6人）, 东校区 （3人）, 南校区 （2人）, "
				+ "院未报到学生数（7人）, 本部 （4人）, 东校区 （2人）, 南校区 （1人）, "
				+ "院已报到学生数（4人）, 本部 （2人）, 东校区 （1人）, 南校区 （1人）]",
				rows(campuses.findViewById(R.id.ns_college_compus_list)).toString());
	}

	@Test
	public void leaderOpensTheOlderCollegeFiguresByCampusLengthOfStudyAndPayment() {
		logIn(LEADER, PASSWORD);
		NSCollegeActivity college = start(NSCollegeActivity.class);
		click(college, "按校区查看");
		NSCollegeCompusActivity campuses = follow(college, NSCollegeCompusActivity.class);
		idleUntil(() -> !busy());
		assertEquals("[本部 （未报到 4）, 东校区 （未报到 2）, 南校区 （未报到 1）]",
				rows(campuses.findViewById(R.id.ns_college_compus_wbd_lines)).toString());

		click(college, "按学制查看");
		NSCollegeYearsActivity years = follow(college, NSCollegeYearsActivity.class);
		idleUntil(() -> !busy());
		assertEquals("院应报到学生数（应报到11人） 院未报到学生数（未报到7人） 院已报到学生数（已报到4人）",
				texts(years, R.id.ns_college_years_zrs, R.id.ns_college_years_wbd, R.id.ns_college_years_ybd));
		assertEquals("[三年制 （应报到 8）, 五年制 （应报到 3）]", rows(years.findViewById(R.id.ns_college_years_zrs_lines)).toString());
		assertEquals("[三年制 （已报到 3）, 五年制 （已报到 1）]", rows(years.findViewById(R.id.ns_college_years_ybd_lines)).toString());

		click(college, "按缴费查看");
		NSCollegePaymentActivity payments = follow(college, NSCollegePaymentActivity.class);
		idleUntil(() -> !busy());
		// the ways add up to 已缴费: 刘洋's 绿色通道 is not counted while he has not paid
		assertEquals("未缴费 （6人） 已缴费 （已办理5人） 网上缴费 （已办理3人） 助学贷款 （已办理1人） 现场缴费 （已办理1人） 绿色通道 （已办理0人）",
				texts(payments, R.id.ns_college_payment_wjf, R.id.ns_college_payment_yjf, R.id.ns_college_payment_wsjf,
						R.id.ns_college_payment_zxdk, R.id.ns_college_payment_xcjf, R.id.ns_college_payment_lstdjf));
	}

	@Test
	public void contactStateTakesADateOnlyWhenOnTheWayOrPostponed() {
		logIn(TEACHER, PASSWORD);
		NSClassStatActivity stat = classFigures();
		click(stat, "未沟通");
		NSClassModifyStatusActivity modify = editFirstNotContacted(follow(stat, NSClassWjfListActivity.class));
		// The date field is disabled until a state that takes a date is chosen.
		assertFalse(modify.findViewById(R.id.ns_class_status_bdsj).isEnabled());
		// postponed without a date is refused before anything is sent
		choose(modify, 3);
		assertTrue(modify.findViewById(R.id.ns_class_status_bdsj).isEnabled());
		click(modify, "提交");
		// Read with no idle, so the refusal comes on the click itself.
		assertEquals("请填写延期报到时间！", ShadowToast.getTextOfLatestToast());
		// a date picked for "on the way" is not sent once the state needs none
		choose(modify, 2);
		pickDate(modify, 2016, 8, 2, 14, 30);
		// Position 1 disables the date field again; the check below shows that the date picked for
		// position 2 is not stored.
		choose(modify, 1);
		assertFalse(modify.findViewById(R.id.ns_class_status_bdsj).isEnabled());
		click(modify, "提交");
		idleUntil(() -> "沟通状态提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		NSClassStatActivity again = classFigures();
		// The student moved from not contacted to the state counted second, shown in the list of
		// 确认不来.
		assertEquals("0 1 1 1", texts(again, R.id.ns_class_stat_wgt, R.id.ns_class_stat_qrbl, R.id.ns_class_stat_lxtz,
				R.id.ns_class_stat_yqbd));
		click(again, "沟通确认不来");
		NSClassWjfListActivity refused = follow(again, NSClassWjfListActivity.class);
		idleUntil(() -> "确认不来学生（1人）".equals(texts(refused, R.id.nsclass_wjf_num)));
		ListView list = (ListView) refused.findViewById(R.id.nsclass_wjf_list);
		// The stored date of this student is empty, not the one picked earlier.
		assertEquals("", ((StudentInfo) list.getAdapter().getItem(0)).getYqbdsj());
	}

	@Test
	public void aStudentWithTwoNumbersIsDialledFromAPicker() {
		logIn(TEACHER, PASSWORD);
		NSClassStatActivity stat = classFigures();
		click(stat, "总人数");
		NSClassStudentListActivity all = follow(stat, NSClassStudentListActivity.class);
		idleUntil(() -> "总人数（5人）".equals(texts(all, R.id.nsclass_student_num)));
		ListView list = (ListView) all.findViewById(R.id.nsclass_student_list);
		// Position 2, 刘洋, holds two numbers in one field, separated by a newline.
		assertEquals("13800000103\n010-62000103", ((StudentInfo) list.getAdapter().getItem(2)).getTel());
		list.performItemClick(null, 2, 2);
		NSStudentInfo info = follow(all, NSStudentInfo.class);
		idleUntil(() -> "刘洋".equals(texts(info, R.id.student_info_name)));
		assertEquals("[缴费   | 未完成, 领取钥匙   | 未完成, 领取被褥   | 未完成]", rows(info.findViewById(R.id.student_info_yxlc)).toString());
		info.findViewById(R.id.student_info_tel).performClick();
		// With two numbers the tap starts nothing at once and shows a picker; its item 1 is the
		// second number.
		assertNull(shadowOf(info).getNextStartedActivity());
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("请点击号码", picker.getTitle().toString());
		picker.clickOnItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-62000103", dial.getDataString());
	}

	@Test
	public void staffWithoutTheRoleGetEmptyScreensThatDoNotStayBusy() {
		logIn(LEADER, PASSWORD);
		NSClassStatActivity classes = start(NSClassStatActivity.class);
		idleUntil(() -> !busy());
		// Users without classes get empty fields, with both paging buttons hidden.
		assertEquals("", texts(classes, R.id.ns_class_stat_bjmc, R.id.ns_class_stat_zrs).trim());
		assertEquals(View.GONE, classes.findViewById(R.id.nsclass_stat_pre).getVisibility());
		assertEquals(View.GONE, classes.findViewById(R.id.nsclass_stat_next).getVisibility());

		NsDepartmentStatActivity departments = start(NsDepartmentStatActivity.class);
		idleUntil(() -> !busy());
		assertEquals("", texts(departments, R.id.ns_department_stat_xmc, R.id.ns_department_stat_zrs).trim());
		assertEquals(View.GONE, departments.findViewById(R.id.ns_department_stat_pre).getVisibility());
		assertEquals(View.GONE, departments.findViewById(R.id.ns_department_stat_next).getVisibility());

		logIn(TEACHER, PASSWORD);
		NSCollegePaymentActivity payments = start(NSCollegePaymentActivity.class);
		idleUntil(() -> !busy());
		// For TEACHER the payment screen shows only the labels, with no counts after them.
		assertEquals("未缴费 已缴费", texts(payments, R.id.ns_college_payment_wjf, R.id.ns_college_payment_yjf));
	}
}
