/*
 * Tests of flows that cross users. A student or a department head files repair reports, the repair
 * staff page through and handle those tasks, and league staff search and update station pickups.
 * The helpers open a grid menu by name once the menus have loaded, count pull-to-refresh rows
 * without header and footer, pick spinner entries as a phone layout would, hand the report form a
 * gallery result, and drag a list past its end to ask for the next page. Several tests change
 * server data and then log in as another user to check it, so the order of steps within a test
 * matters.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.repair.RepairInfo;
import com.fendenex.bitc.yingxin.model.impl.PickupInfo;
import com.fendenex.bitc.yingxin.view.ModifyStudentInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 40-42: station pickups, reporting a repair, and the repair staff handling it. */
public class RepairJobTest extends AppTest {

	/** Taps a menu of the function grid once its menus have arrived and follows it. */
	private static <T extends Activity> T open(FunctionModuleActivity grid, String name, Class<T> type) {
		GridView menus = (GridView) grid.findViewById(R.id.function_module_grid);
		// The grid fills only after the server's menus arrive, so the test waits for an adapter
		// with at least one entry.
		idleUntil(() -> menus.getAdapter() != null && menus.getAdapter().getCount() > 0);
		// The first menu whose name matches is tapped and the screen it starts is followed; with
		// no match the helper throws an AssertionError.
		for (int i = 0; i < menus.getAdapter().getCount(); i++) {
			if (name.equals(((MenuItem) menus.getAdapter().getItem(i)).getMenuName())) {
				menus.performItemClick(null, i, i);
				return follow(grid, type);
			}
		}
		throw new AssertionError("no menu " + name);
	}

	/** The list inside a pull-to-refresh view; its position 0 is the header. */
	private static ListView list(Activity activity, int id) {
		return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
	}

	/** Rows shown, without the header and footer. */
	private static int rows(ListView list) {
		// With one header and one footer, an adapter count of 22 means 20 rows; data rows then sit
		// at positions 1 to rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The open tab of a repair record stands out: its background colour differs from the other two. */
	private static void assertOpenTab(Activity activity, int open) {
		for (int tab : new int[] {R.id.repair_detail_base_info, R.id.repair_detail_fault_info, R.id.repair_detail_deal_info}) {
			// Only the open tab is compared with each of the others, so the two closed tabs may
			// share a colour.
			if (tab != open) {
				assertNotEquals(colour(activity, open), colour(activity, tab));
			}
		}
	}

	static int colour(Activity activity, int id) {
		// getCurrent picks the drawable for the view's present state, such as the selected one of
		// a state list.
		Drawable shown = activity.findViewById(id).getBackground().getCurrent();
		// A background that is not a plain colour counts as 0, so two such tabs compare equal and
		// fail the check.
		return shown instanceof ColorDrawable ? ((ColorDrawable) shown).getColor() : 0;
	}

	private static void pick(Spinner spinner, String text) {
		for (int i = 0; i < spinner.getCount(); i++) {
			if (text.equals(spinner.getItemAtPosition(i).toString())) {
				// Robolectric's setSelection(int) tells the listener at once and the layout then
				// again; with animate = false only the layout does, as on a phone
				spinner.setSelection(i, false);
				idleUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no choice " + text);
	}

	private static String latestAlert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when there is no alert or the latest one is closed, so waits on a message
		// only match a dialog still showing.
		return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	private static void assertDials(Activity from, String number) {
		// Consumes the next started intent, which must be a dial intent, not a call, with a tel:
		// URI of that number.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + number, dial.getDataString());
	}

	/** Hands the form a photo as the gallery would and waits until it is uploaded. */
	private static void addPhoto(ReportRepairActivity report) throws IOException {
		click(report, "添加图片");
		Intent asked = shadowOf(report).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
		// A real 8x8 PNG in the app's cache folder, so the form gets a file it can decode.
		File photo = File.createTempFile("photo", ".png", report.getCacheDir());
		Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// the device's picture folder, where the form keeps the compressed copy
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// Cleared so that the wait below sees only the upload's progress dialog and not one left
		// from before.
		ShadowDialog.reset();
		shadowOf(report).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// uploading shows a progress until the server has the photo
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Drags the list up past its last row as a finger would, which asks for the next page. */
	private static void pullUp(Activity activity, int id) {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(id);
		ListView list = view.getRefreshableView();
		// the last row; the footer after it can't be selected
		list.setSelection(list.getCount() - 2);
		// Waits for layout to bring the last data row into view, so the drag pulls past the end
		// instead of scrolling.
		idleUntil(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() - 10f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 30 px, one every 10 ms, 300 px in all, ending with the UP at that same
		// place.
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 300, 0));
	}

	/** The ids of the rows a list holds, each once. */
	private static Set<String> ids(ListView list) {
		Set<String> ids = new HashSet<String>();
		// Positions 1 to rows skip the header at 0; the set drops repeats, so a size equal to rows
		// shows no row came twice across pages.
		for (int i = 1; i <= rows(list); i++) {
			ids.add(((RepairInfo) list.getAdapter().getItem(i)).getId());
		}
		return ids;
	}

	@Test
	public void listsPageOnAfterTheLastRowHeldAndRestartForAnotherStatus() {
		FunctionModuleActivity grid = logIn(STUDENT, PASSWORD);
		ReportRepairListActivity first = open(grid, "移动报修", ReportRepairListActivity.class);
		click(first, "我要报修");
		ReportRepairActivity report = follow(first, ReportRepairActivity.class);
		Spinner second = (Spinner) report.findViewById(R.id.report_repair_sec_type);
		// The second type list arrives from the server; submitting before it holds two entries
		// would go without a second type.
		idleUntil(() -> second.getCount() == 2);
		// Files 20 more reports, which with the user's earlier ones makes the 22 counted below.
		for (int i = 1; i <= 20; i++) {
			type(report, R.id.report_repair_gzms, "第" + i + "盏路灯不亮");
			// The previous alert is kept so the wait accepts only a new success dialog and not an
			// earlier one that still matches.
			AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
			click(report, "提交");
			idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && "报修提交成功!".equals(latestAlert()));
			// Cancelling instead of confirming keeps the form open for the next report.
			ShadowAlertDialog.getLatestAlertDialog().cancel();
		}

		// 22 reports of the user's own: a page of 20, then 2 more
		ReportRepairListActivity mine = open(grid, "移动报修", ReportRepairListActivity.class);
		ListView mineRows = list(mine, R.id.report_repair_list);
		idleUntil(() -> rows(mineRows) == 20);
		pullUp(mine, R.id.report_repair_list);
		// The test waits for any growth and then asserts the exact count, so a short second page
		// fails instead of hanging.
		idleUntil(() -> rows(mineRows) > 20);
		assertEquals(22, rows(mineRows));
		assertEquals(22, ids(mineRows).size());

		// 21 reports not yet repaired: a page of 20, then 1 more
		RepairListActivity tasks = open(logIn(TEACHER, PASSWORD), "移动维修", RepairListActivity.class);
		ListView taskRows = list(tasks, R.id.repair_list);
		idleUntil(() -> rows(taskRows) == 20);
		pullUp(tasks, R.id.repair_list);
		idleUntil(() -> rows(taskRows) > 20);
		assertEquals(21, rows(taskRows));
		assertEquals(21, ids(taskRows).size());
		// another status starts again from its first row
		pick((Spinner) tasks.findViewById(R.id.repair_list_status), "完成");
		idleUntil(() -> rows(taskRows) == 1);
		// Position 1 is the first data row after the header.
		assertEquals("1", ((RepairInfo) taskRows.getAdapter().getItem(1)).getId());
	}

	@Test
	public void reportFormWantsADescriptionAndAtMostThreePhotos() throws IOException {
		ReportRepairListActivity mine = open(logIn(STUDENT, PASSWORD), "移动报修", ReportRepairListActivity.class);
		click(mine, "我要报修");
		ReportRepairActivity report = follow(mine, ReportRepairActivity.class);
		Spinner second = (Spinner) report.findViewById(R.id.report_repair_sec_type);
		idleUntil(() -> second.getCount() == 2);
		click(report, "提交");
		// With no description the form refuses at once with a toast.
		assertEquals("请输入现象描述!", ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < 3; i++) {
			addPhoto(report);
		}
		// The third thumbnail shows once three photos are in.
		assertEquals(View.VISIBLE, report.findViewById(R.id.repair_repair_image3).getVisibility());
		click(report, "添加图片");
		assertEquals("最多只能上传3张图片!", ShadowToast.getTextOfLatestToast());
		// The fourth attempt does not open the gallery.
		assertNull(shadowOf(report).getNextStartedActivity());
	}

	@Test
	public void searchNarrowsByNameCampusAndDates() {
		PickupStudentListActivity list = open(logIn(TEACHER, PASSWORD), "团委接站", PickupStudentListActivity.class);
		ListView rows = list(list, R.id.pickup_student_list);
		idleUntil(() -> rows(rows) == 4);
		click(list, "查询");
		// peek leaves the request queued for follow, and its intent is kept so the result can
		// later be delivered to that same request.
		Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
		PickupSearchActivity search = follow(list, PickupSearchActivity.class);
		Spinner campus = (Spinner) search.findViewById(R.id.pickup_search_campus);
		idleUntil(() -> campus.getCount() == 4);
		pick(campus, "本部");
		type(search, R.id.pickup_search_name, "王");
		TextView from = (TextView) search.findViewById(R.id.pickup_search_start_time);
		TextView to = (TextView) search.findViewById(R.id.pickup_search_end_time);
		// Both date fields open an alert holding a DatePicker; each is set to 1 September 2016 and
		// confirmed, and the test waits for it to close before the next.
		for (TextView day : new TextView[] {from, to}) {
			long t = SystemClock.uptimeMillis();
			day.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((DatePicker) dialog.findViewById(R.id.date_picker_date)).updateDate(2016, Calendar.SEPTEMBER, 1);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idleUntil(() -> !dialog.isShowing());
		}
		assertEquals("2016-09-01", from.getText().toString());
		assertEquals("2016-09-01", to.getText().toString());
		click(search, "查询");
		// The finished search's result code and intent are handed to the list by hand, as the list
		// would get them on return.
		shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		// Campus, name text and dates together leave a single row.
		idleUntil(() -> rows(rows) == 1);
		assertEquals("王芳", text(list, R.id.pickup_student_list_item_name));
	}

	@Test
	public void leagueStaffFindsAStudentAndMarksThePickup() {
		PickupStudentListActivity list = open(logIn(TEACHER, PASSWORD), "团委接站", PickupStudentListActivity.class);
		ListView rows = list(list, R.id.pickup_student_list);
		idleUntil(() -> rows(rows) == 4);

		click(list, "查询");
		Intent asked = shadowOf(list).peekNextStartedActivityForResult().intent;
		PickupSearchActivity search = follow(list, PickupSearchActivity.class);
		Spinner station = (Spinner) search.findViewById(R.id.pickup_search_station);
		Spinner status = (Spinner) search.findViewById(R.id.pickup_search_status);
		// Both choice lists are loaded from the server before either can be picked.
		idleUntil(() -> station.getCount() == 4 && status.getCount() == 4);
		pick(station, "北京站");
		pick(status, "未到站");
		click(search, "查询");
		// The query finishes the search screen at once with its result set.
		assertTrue(search.isFinishing());
		shadowOf(list).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		idleUntil(() -> rows(rows) == 1);
		assertEquals("张伟", ((PickupInfo) rows.getAdapter().getItem(1)).getName());

		// the row's status opens the choice of statuses
		click(list, "未到站");
		// Waits until the latest alert is the list dialog of statuses.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null);
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, choice.getListView().getCount());
		// Of the three statuses the third, at index 2, is chosen and then confirmed.
		choice.getListView().performItemClick(null, 2, 2);
		choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(() -> "到站状态修改成功。".equals(latestAlert()));
		// The row's status text changes only after the server has accepted the change.
		idleUntil(() -> "已接站".equals(text(list, R.id.pickup_student_list_item_status)));

		// The phone number in the row is itself tappable and dials.
		click(list, "13800000101");
		assertDials(list, "13800000101");

		rows.performItemClick(null, 1, 1);
		PickupDetailActivity detail = follow(list, PickupDetailActivity.class);
		idleUntil(() -> "张伟".equals(text(detail, R.id.pickup_detail_name)));
		assertEquals("已接站", text(detail, R.id.pickup_detail_status));
		assertEquals("信息工程系", text(detail, R.id.pickup_detail_dept));
		assertEquals("2", text(detail, R.id.pickup_detail_minder_num));
		assertEquals("T31", text(detail, R.id.pickup_detail_train_no));
		click(detail, "13800000101");
		assertDials(detail, "13800000101");
	}

	@Test
	public void userReportsARepairWithAPhotoThatTheStaffSee() throws IOException {
		// a department head, who has filed none yet
		FunctionModuleActivity grid = logIn("100002", PASSWORD);
		ReportRepairListActivity mine = open(grid, "移动报修", ReportRepairListActivity.class);
		// This user has no reports, so the test waits for the list's progress dialog to close
		// rather than for rows.
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

		click(mine, "我要报修");
		ReportRepairActivity report = follow(mine, ReportRepairActivity.class);
		Spinner first = (Spinner) report.findViewById(R.id.report_repair_first_type);
		Spinner second = (Spinner) report.findViewById(R.id.report_repair_sec_type);
		idleUntil(() -> second.getCount() == 2);
		pick(first, "网络");
		// Changing the first type reloads the second list; waiting for its first entry makes sure
		// the new list is in before picking from it.
		idleUntil(() -> "无法上网".equals(second.getItemAtPosition(0).toString()));
		pick(second, "网速慢");
		type(report, R.id.report_repair_gzms, "图书馆二层无线网很慢");

		addPhoto(report);
		assertEquals(View.VISIBLE, report.findViewById(R.id.repair_repair_image1).getVisibility());
		click(report, "提交");
		idleUntil(() -> "报修提交成功!".equals(latestAlert()));
		// Confirming this time closes the form, unlike the cancel used when filing many.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleUntil(report::isFinishing);

		// Opening the menu again gives a fresh list that includes the new report.
		ReportRepairListActivity again = open(grid, "移动报修", ReportRepairListActivity.class);
		ListView newRows = list(again, R.id.report_repair_list);
		idleUntil(() -> rows(newRows) == 1);
		assertEquals("网络 - 网速慢", text(again, R.id.report_repair_list_type));
		assertEquals("未维修", text(again, R.id.report_repair_list_status_tv));
		newRows.performItemClick(null, 1, 1);
		ReportRepairDetailActivity detail = follow(again, ReportRepairDetailActivity.class);
		idleUntil(() -> "图书馆二层无线网很慢".equals(text(detail, R.id.report_repair_detail_wtms)));

		// the repair staff see it among the new tasks, with the photo
		RepairListActivity tasks = open(logIn(TEACHER, PASSWORD), "移动维修", RepairListActivity.class);
		ListView taskRows = list(tasks, R.id.repair_list);
		// The new report makes two unrepaired tasks, and the first row's reporter is the one who
		// just filed it.
		idleUntil(() -> rows(taskRows) == 2);
		assertEquals("赵德明", text(tasks, R.id.repair_list_reporter));
		taskRows.performItemClick(null, 1, 1);
		RepairDetailActivity base = follow(tasks, RepairDetailActivity.class);
		idleUntil(() -> "赵德明".equals(text(base, R.id.repair_detail_reporter)));
		assertEquals("信息工程系", text(base, R.id.repair_detail_dept));
		base.findViewById(R.id.repair_detail_office_tel_iv).performClick();
		assertDials(base, "010-60000002");
		click(base, "故障信息");
		RepairFaultInfoActivity fault = follow(base, RepairFaultInfoActivity.class);
		idleUntil(() -> "网速慢".equals(text(fault, R.id.repair_fault_info_type2)));
		// the first thumbnail enlarges, the second has no photo
		fault.findViewById(R.id.repair_fault_info_image1).performClick();
		assertEquals(View.VISIBLE, fault.findViewById(R.id.repair_deal_info_bigiv).getVisibility());
		// Tapping the enlarged picture hides it again, and the second thumbnail, which has no
		// photo, must not show it.
		fault.findViewById(R.id.repair_deal_info_bigiv).performClick();
		fault.findViewById(R.id.repair_fault_info_image2).performClick();
		assertEquals(View.GONE, fault.findViewById(R.id.repair_deal_info_bigiv).getVisibility());
	}

	@Test
	public void repairStaffRecordHandlingThatTheReporterSees() {
		// the new student who filed it saves another phone in 个人信息 (迎新 → 我的信息 → 基本信息)
		logIn(STUDENT, PASSWORD);
		ModifyStudentInfoActivity profile = start(ModifyStudentInfoActivity.class);
		// Waits for the stored phone to load before overwriting it, so the typed number is not
		// replaced by the loaded one.
		idleUntil(() -> "13800138000".equals(text(profile, R.id.student_info_lxdh)));
		type(profile, R.id.student_info_lxdh, "13955556666");
		click(profile, "提交");
		idleUntil(() -> "个人信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		RepairListActivity tasks = open(logIn(TEACHER, PASSWORD), "移动维修", RepairListActivity.class);
		Spinner status = (Spinner) tasks.findViewById(R.id.repair_list_status);
		ListView rows = list(tasks, R.id.repair_list);
		idleUntil(() -> rows(rows) == 1);
		// The list opens on the unrepaired status by default.
		assertEquals("未维修", status.getSelectedItem().toString());
		assertEquals("李明", text(tasks, R.id.repair_list_reporter));
		assertEquals("2016-12-19 10:20", text(tasks, R.id.repair_list_report_time));

		rows.performItemClick(null, 1, 1);
		RepairDetailActivity base = follow(tasks, RepairDetailActivity.class);
		idleUntil(() -> "李明".equals(text(base, R.id.repair_detail_reporter)));
		assertEquals("未维修", text(base, R.id.repair_detail_status));
		assertEquals("信息工程系", text(base, R.id.repair_detail_dept));
		assertOpenTab(base, R.id.repair_detail_base_info);
		// This reporter has no office phone, so that dial icon is hidden; the mobile icon dials
		// the number just saved, so the staff see the updated profile.
		assertEquals(View.GONE, base.findViewById(R.id.repair_detail_office_tel_iv).getVisibility());
		base.findViewById(R.id.repair_detail_mobile_iv).performClick();
		assertDials(base, "13955556666");

		click(base, "故障信息");
		RepairFaultInfoActivity fault = follow(base, RepairFaultInfoActivity.class);
		idleUntil(() -> "宿舍3号楼205灯管不亮".equals(text(fault, R.id.repair_fault_info_wtms)));
		assertEquals("水电", text(fault, R.id.repair_fault_info_type1));
		assertOpenTab(fault, R.id.repair_detail_fault_info);

		click(fault, "处理信息");
		RepairDealInfoActivity deal = follow(fault, RepairDealInfoActivity.class);
		Spinner handle = (Spinner) deal.findViewById(R.id.repair_deal_info_handle);
		Spinner state = (Spinner) deal.findViewById(R.id.repair_deal_info_status);
		// both lists and the handling so far have arrived
		idleUntil(() -> handle.getCount() == 4 && state.getCount() == 5 && !ShadowDialog.getLatestDialog().isShowing());
		assertOpenTab(deal, R.id.repair_detail_deal_info);
		type(deal, R.id.repair_deal_info_zdjg, "镇流器损坏");
		pick(handle, "更换");
		pick(state, "完成");
		click(deal, "提交");
		// The toast confirms the server took the handling before the reporter looks.
		idleUntil(() -> "处理信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// the reporter sees the handling
		ReportRepairListActivity mine = open(logIn(STUDENT, PASSWORD), "移动报修", ReportRepairListActivity.class);
		ListView mineRows = list(mine, R.id.report_repair_list);
		// The reporter now has two reports, and the handled one is the first row.
		idleUntil(() -> rows(mineRows) == 2);
		assertEquals("完成", text(mine, R.id.report_repair_list_status_tv));
		mineRows.performItemClick(null, 1, 1);
		ReportRepairDetailActivity detail = follow(mine, ReportRepairDetailActivity.class);
		idleUntil(() -> "镇流器损坏".equals(text(detail, R.id.report_repair_detail_zdjg)));
		assertEquals("更换", text(detail, R.id.report_repair_detail_clff));
		assertEquals("灯具损坏", text(detail, R.id.report_repair_detail_type2));
	}
}
