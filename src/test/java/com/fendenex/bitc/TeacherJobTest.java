package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fendenex.bitc.query.ReportInfo;
import com.fendenex.bitc.util.DateUtil;
import com.fr.android.activity.LoadAppFromURLActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs of a teacher: a class's grades, poor students, insurance and punishments; the leaders' reports. */
public class TeacherJobTest extends AppTest {

	private static final int YEAR = DateUtil.getCurrentYear();

	/** Waits until the progress dialog the last request opened is closed. */
	private static void answered() {
		idleUntil(() -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog == null || !dialog.isShowing();
		});
	}

	/** Taps a picker field the way a finger does and returns the list dialog it opens. */
	private static AlertDialog open(Activity activity, int field) {
		View view = activity.findViewById(field);
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Taps a picker field and picks the entry with this label. */
	private static void choose(Activity activity, int field, String label) {
		AlertDialog dialog = open(activity, field);
		List<String> items = labels(dialog);
		int at = items.indexOf(label);
		if (at < 0) {
			fail("no " + label + " in " + items);
		}
		shadowOf(dialog).clickOnItem(at);
		answered();
		assertEquals(label, ((EditText) activity.findViewById(field)).getText().toString());
	}

	private static List<String> labels(AlertDialog dialog) {
		List<String> labels = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			labels.add(item.toString());
		}
		return labels;
	}

	/** The rows the list shows, each as its texts joined by spaces. */
	private static List<String> rows(Activity activity, int list) {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(list);
		ListAdapter adapter = ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, view.getRefreshableView());
			StringBuilder text = new StringBuilder();
			for (int j = 0; j < row.getChildCount(); j++) {
				text.append(j > 0 ? " " : "").append(((TextView) row.getChildAt(j)).getText());
			}
			rows.add(text.toString());
		}
		return rows;
	}

	@Test
	public void gradesOfAClass() {
		logIn(TEACHER, PASSWORD);
		// the grid's code for this screen is blank: started directly
		TGradeInquiryActivity screen = start(TGradeInquiryActivity.class);
		answered();
		choose(screen, R.id.grade_inquiry_xnxq, YEAR + "第1学期");
		choose(screen, R.id.grade_inquiry_department, "信息工程系");
		choose(screen, R.id.grade_inquiry_class, "软件1601");
		assertEquals(Arrays.asList("李明 高等数学 88", "张伟 高等数学 92"), rows(screen, R.id.grade_inquiry_list));
	}

	@Test
	public void gradePickersFollowTheUsersChoices() {
		logIn(TEACHER, PASSWORD);
		TGradeInquiryActivity screen = start(TGradeInquiryActivity.class);
		answered();
		// a class picked before the term sends no query, the list stays empty
		choose(screen, R.id.grade_inquiry_department, "信息工程系");
		choose(screen, R.id.grade_inquiry_class, "网络1601");
		assertEquals(0, rows(screen, R.id.grade_inquiry_list).size());

		// a new department empties the class and offers only its own classes
		choose(screen, R.id.grade_inquiry_department, "机电工程系");
		assertEquals("", ((EditText) screen.findViewById(R.id.grade_inquiry_class)).getText().toString());
		AlertDialog classes = open(screen, R.id.grade_inquiry_class);
		assertEquals(Arrays.asList("机电1601"), labels(classes));
		classes.dismiss();

		// each class picked replaces the rows of the one before
		choose(screen, R.id.grade_inquiry_xnxq, YEAR + "第2学期");
		choose(screen, R.id.grade_inquiry_department, "信息工程系");
		choose(screen, R.id.grade_inquiry_class, "软件1601");
		assertEquals(Arrays.asList("李明 数据结构 79"), rows(screen, R.id.grade_inquiry_list));
		choose(screen, R.id.grade_inquiry_xnxq, YEAR + "第1学期");
		choose(screen, R.id.grade_inquiry_class, "网络1601");
		assertEquals(Arrays.asList("陈静 网络原理 90"), rows(screen, R.id.grade_inquiry_list));
	}

	@Test
	public void poorStudentsOfAClass() {
		logIn(TEACHER, PASSWORD);
		TPoorStudentActivity screen = start(TPoorStudentActivity.class);
		answered();
		choose(screen, R.id.poor_student_xn, (YEAR - 1) + "学年");
		choose(screen, R.id.poor_student_department, "信息工程系");
		choose(screen, R.id.poor_student_class, "软件1601");
		assertEquals(Arrays.asList("张伟 RJ1601 特别困难"), rows(screen, R.id.poor_student_list));

		// the class picked again: the list lays out before the answer comes
		AlertDialog classes = open(screen, R.id.poor_student_class);
		shadowOf(classes).clickOnItem(labels(classes).indexOf("软件1601"));
		View list = ((PullToRefreshListView) screen.findViewById(R.id.poor_student_list)).getRefreshableView();
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 1);
		answered();
		assertEquals(Arrays.asList("张伟 RJ1601 特别困难"), rows(screen, R.id.poor_student_list));
	}

	@Test
	public void insuredStudentsOfAClass() {
		logIn(TEACHER, PASSWORD);
		TInsuranceActivity screen = start(TInsuranceActivity.class);
		answered();
		choose(screen, R.id.insurance_xn, YEAR + "学年");
		choose(screen, R.id.insurance_department, "信息工程系");
		choose(screen, R.id.insurance_class, "软件1601");
		assertEquals(Arrays.asList("李明 学生平安保险 " + YEAR + "-09-10", "张伟 学生医疗保险 " + YEAR + "-09-12"),
				rows(screen, R.id.insurance_list));
	}

	@Test
	public void punishmentsOfAClass() {
		logIn(TEACHER, PASSWORD);
		TPunishmentActivity screen = start(TPunishmentActivity.class);
		answered();
		choose(screen, R.id.punishment_xnxq, YEAR + "第2学期");
		choose(screen, R.id.punishment_department, "信息工程系");
		choose(screen, R.id.punishment_class, "软件1601");
		assertEquals(Arrays.asList("张伟 考试作弊 记过"), rows(screen, R.id.punishment_list));
	}

	/** Taps the group or report row with this name. */
	private static void tap(ExpandableListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (name.equals(((ReportInfo) list.getItemAtPosition(i)).getName())) {
				list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail("no row " + name);
	}

	@Test
	public void leaderOpensAReport() {
		logIn(TEACHER, PASSWORD);
		ReportActivity screen = start(ReportActivity.class);
		answered();
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.report_list);
		assertEquals(3, list.getCount());
		tap(list, "招生就业");
		assertEquals(5, list.getCount());
		tap(list, "毕业生就业率");
		// the report screen belongs to the reporting client: only the request to open it is checked
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoadAppFromURLActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18090/WebReport/ReportServer?reportlet=jyl.cpt", intent.getStringExtra("url"));
		assertEquals("毕业生就业率", intent.getStringExtra("title"));
	}
}
