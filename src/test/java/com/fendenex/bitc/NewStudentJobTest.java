/*
 * Robolectric tests for the new-student (迎新) screens. Each test logs in as the student and opens a
 * screen, either through the 新生报到 hub chain or directly with start(). It fills or reads the
 * screen, then checks what the CampusServer kept by reopening the screen or by logging in as head
 * teacher 100001. Screens load asynchronously, so every check first waits with idleUntil for a
 * visible sign that the answer has arrived. Screens started for a result get their answer through
 * returnResult. Uploaded files are read back over HTTP with served().
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.server.CampusServer;
import com.fendenex.bitc.yingxin.model.impl.PickupInfo;
import com.fendenex.bitc.yingxin.view.ModifyStudentInfoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs of the new student (迎新): the hub, own information, fees, class, dormitory, pickup booking, registration progress. */
public class NewStudentJobTest extends AppTest {

	/** Logs the student in and opens 新生报到 on the function grid, once its rows have come. */
	private static NewStudentActivity hub() {
		// The grid adapter fills from the login answer, so the scan waits until it has at least
		// one item.
		FunctionModuleActivity grid = logIn(STUDENT, PASSWORD);
		GridView menus = (GridView) grid.findViewById(R.id.function_module_grid);
		idleUntil(() -> menus.getAdapter().getCount() > 0);
		// The loop clicks every item named 新生报到 and does not stop at the first. follow then takes
		// the activity that the click started.
		for (int i = 0; i < menus.getAdapter().getCount(); i++) {
			if ("新生报到".equals(((MenuItem) menus.getAdapter().getItem(i)).getMenuName())) {
				menus.performItemClick(null, i, i);
			}
		}
		NewStudentActivity hub = follow(grid, NewStudentActivity.class);
		LinearLayout rows = (LinearLayout) hub.findViewById(R.id.new_student_menu_list);
		// Four rows mark the hub's menu as loaded: 入学须知 plus the three rows that hubOpensItsItems
		// walks through.
		idleUntil(() -> rows.getChildCount() == 4);
		return hub;
	}

	/** 迎新 → 我的信息. */
	private static NewStudentInfoActivity myInfo() {
		NewStudentActivity hub = hub();
		click(hub, "我的信息");
		return follow(hub, NewStudentInfoActivity.class);
	}

	/** 迎新 → 我的信息 → the given row. */
	private static <T extends Activity> T myInfo(String row, Class<T> type) {
		return open(myInfo(), row, type);
	}

	/**
	 * Clicks the view showing this text, then takes the activity that the click started, cast to
	 * the expected type.
	 */
	private static <T extends Activity> T open(Activity from, String row, Class<T> type) {
		click(from, row);
		return follow(from, type);
	}

	/** The personal info form of 我的信息, once the server's data is in it. */
	private static ModifyStudentInfoActivity profile(NewStudentInfoActivity info) {
		ModifyStudentInfoActivity form = open(info, "基本信息", ModifyStudentInfoActivity.class);
		// The name appearing means the server's profile has filled the form, so later checks can
		// read any field directly.
		idleUntil(() -> "李明".equals(text(form, R.id.student_info_xm)));
		return form;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The student's detail as his head teacher 100001 reaches it: his class 计应1601 is the teacher's third. */
	private static NSStudentInfo asHeadTeacher() {
		// Logging in as TEACHER replaces the student's session, so any student check must come
		// before this call. The class screen is started directly and shows one class at a time.
		logIn(TEACHER, PASSWORD);
		NSClassStatActivity stat = start(NSClassStatActivity.class);
		for (String name : new String[] {"软件1601", "网络1601"}) {
			// Each press of next waits for the expected class name and for the progress dialog to
			// close, so the press acts on a fully loaded class.
			idleUntil(() -> name.equals(text(stat, R.id.ns_class_stat_bjmc)) && !loading());
			stat.findViewById(R.id.nsclass_stat_next).performClick();
		}
		idleUntil(() -> "计应1601".equals(text(stat, R.id.ns_class_stat_bjmc)) && !loading());
		// 总人数 opens the class's student list. The count text confirms a single student before row
		// 0 is clicked with no view.
		click(stat, "总人数");
		NSClassStudentListActivity list = follow(stat, NSClassStudentListActivity.class);
		idleUntil(() -> "总人数（1人）".equals(text(list, R.id.nsclass_student_num)));
		((ListView) list.findViewById(R.id.nsclass_student_list)).performItemClick(null, 0, 0);
		NSStudentInfo detail = follow(list, NSStudentInfo.class);
		idleUntil(() -> "李明".equals(text(detail, R.id.student_info_name)));
		return detail;
	}

	/** The texts of the views with these ids in the adapter's row at position. */
	private static String row(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		for (int id : ids) {
			// The separator goes before every text except the first. For example, the payment ids
			// give "学费|应缴：5000|已缴：5000".
			texts.append(texts.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
		}
		return texts.toString();
	}

	/** A finger put down on the view, as on a date field. */
	private static void touch(View view) {
		// Only ACTION_DOWN is sent, at time and position zero. The callers read the picker dialog
		// right after, so touch-down alone is what opens it.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void press(Dialog dialog, int button) {
		((AlertDialog) dialog).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean loading() {
		// This is false when no dialog has been shown yet, since getLatestDialog then returns
		// null.
		Dialog progress = ShadowDialog.getLatestDialog();
		return progress != null && progress.isShowing();
	}

	/** Hands the screen's result back to the one that started it for a result. */
	private static void returnResult(Activity from, Activity screen) {
		// The screen's own starting intent lets receiveResult find the matching request. It then
		// delivers the screen's result code and intent to the starter's onActivityResult.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View find(View view, String text) {
		// The search is depth-first and returns the first TextView, at any depth, whose text
		// matches exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		// The instanceof test sits in the loop condition, so a leaf view runs the loop zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The stand-in's answer to a GET of the URL: its bytes, or null when it has no such file. */
	private static byte[] served(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 counts as "not there yet", which lets callers poll until
			// an upload appears. An IOException fails the test instead.
			if (connection.getResponseCode() != 200) {
				return null;
			}
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void hubOpensItsItems() {
		NewStudentActivity hub = hub();
		assertEquals("迎新", text(hub, R.id.activity_top_bar_title));
		click(hub, "入学须知");
		WebViewActivity page = follow(hub, WebViewActivity.class);
		assertEquals("入学须知", text(page, R.id.activity_top_bar_title));
		assertEquals(CampusServer.BASE_URL + "bxds/pages/rxxz.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

		String[] rows = {"我的信息", "预约接站", "报到状态"};
		Class<?>[] targets = {NewStudentInfoActivity.class, ReservePickActivity.class, RegistrationStatusActivity.class};
		// getNextStartedActivity removes the intent it returns. Each assertion therefore sees only
		// the screen started by that row's click.
		for (int i = 0; i < rows.length; i++) {
			click(hub, rows[i]);
			assertEquals(targets[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void olderProfileFormSavesItsSixFieldsIntoTheSameProfile() {
		logIn(STUDENT, PASSWORD);
		// nothing opens this older form: started directly
		UpdateStudentInfoActivity old = start(UpdateStudentInfoActivity.class);
		// The phone field is the sign that the older form has loaded. Its save then changes only
		// the two typed fields.
		idleUntil(() -> "13800138000".equals(text(old, R.id.student_info_lxdh)));
		assertEquals("李明", text(old, R.id.student_info_xm));
		assertEquals("保定市人民医院", text(old, R.id.student_info_mqgzdw));
		type(old, R.id.student_info_jtdz, "北京市海淀区学院路1号");
		type(old, R.id.student_info_mqlxdh, "13611112222");
		click(old, "提交");
		idleUntil(() -> "个人信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// the newer form reads the same profile; what the six keys leave out stays
		ModifyStudentInfoActivity form = start(ModifyStudentInfoActivity.class);
		idleUntil(() -> "李明".equals(text(form, R.id.student_info_xm)));
		assertEquals("北京市海淀区学院路1号", text(form, R.id.student_info_jtdz));
		assertEquals("13611112222", text(form, R.id.student_info_mqlxdh));
		assertEquals("2017-08-31", text(form, R.id.student_info_bxrq));
		// The single education entry survives, which shows the older save did not touch it.
		assertEquals(1, ((LinearLayout) form.findViewById(R.id.student_info_edu)).getChildCount());
	}

	/** Picks the front of the ID card from the gallery, which starts its upload. */
	private static void pickIdCardFront(ModifyStudentInfoActivity form) throws IOException {
		// A 60 by 40 blue PNG in the cache directory serves as the gallery's picked file.
		File picked = new File(form.getCacheDir(), "id_front.png");
		Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(picked)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).mkdirs();
		// Tapping the ID-front field opens a popup. Its 从相册选择 entry starts a GET_CONTENT pick,
		// which is answered with the file's Uri as if the gallery returned it.
		form.findViewById(R.id.student_info_sfzzm).performClick();
		find(shadowOf(app()).getLatestPopupWindow().getContentView(), "从相册选择").performClick();
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
	}

	@Test
	public void aProfileThatCannotBeFetchedClosesItsProgress() {
		logIn(STUDENT, PASSWORD);
		// The server is stopped after login, so the profile fetch fails. The test ends only once
		// the progress dialog hides.
		CampusServer.start().stop();
		start(ModifyStudentInfoActivity.class);
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anIdCardUploadThatFailsEndsItsProgress() throws IOException {
		logIn(STUDENT, PASSWORD);
		ModifyStudentInfoActivity form = start(ModifyStudentInfoActivity.class);
		idleUntil(() -> "李明".equals(text(form, R.id.student_info_xm)));
		// Stopping the server after the profile has loaded makes only the upload fail.
		CampusServer.start().stop();
		// the photo is compressed at once, so its upload has begun after one idle
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		pickIdCardFront(form);
		shadowOf(Looper.getMainLooper()).idle();
		View uploading = form.findViewById(R.id.student_info_sfzzm_pb);
		// The upload's progress bar must return to GONE even though the upload failed.
		idleUntil(() -> uploading.getVisibility() == View.GONE);
	}

	@Test
	public void editsPersonalInfoEducationAndIdCardPhoto() throws IOException {
		NewStudentInfoActivity info = myInfo();
		ModifyStudentInfoActivity form = profile(info);
		assertEquals("13800138000", text(form, R.id.student_info_lxdh));
		assertEquals(R.id.student_info_zs_yes, ((RadioGroup) form.findViewById(R.id.student_info_zs_group)).getCheckedRadioButtonId());
		LinearLayout education = (LinearLayout) form.findViewById(R.id.student_info_edu);
		assertEquals(1, education.getChildCount());

		type(form, R.id.student_info_lxdh, "13812345678");
		type(form, R.id.student_info_fqgzdw, "保定市第二中学");
		touch(form.findViewById(R.id.student_info_bxrq));
		Dialog dates = ShadowDialog.getLatestDialog();
		((DatePicker) dates.findViewById(R.id.date_picker_date)).updateDate(2018, 7, 31);
		press(dates, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2018-08-31", text(form, R.id.student_info_bxrq));
		// Choosing 否 here is what later shows as student_info_zs_no once the form is reopened.
		click(form, "否");

		// a junior-school entry: the months from the month picker, place and school typed
		click(form, "添加");
		StudentEducationActivity entry = follow(form, StudentEducationActivity.class);
		touch(entry.findViewById(R.id.student_edu_start_date));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2010, 8, 1);
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		touch(entry.findViewById(R.id.student_edu_end_date));
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2013, 5, 1);
		press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("2010-09", text(entry, R.id.student_edu_start_date));
		type(entry, R.id.student_edu_address, "河北保定");
		type(entry, R.id.student_edu_school_name, "保定市第三中学");
		click(entry, "确定");
		assertTrue(entry.isFinishing());
		returnResult(form, entry);
		// Handing the entry's result back raises the list from the one loaded entry to two.
		assertEquals(2, education.getChildCount());

		pickIdCardFront(form);
		String upload = CampusServer.BASE_URL + "bxds/upload/sfz_1.jpg";
		View uploading = form.findViewById(R.id.student_info_sfzzm_pb);
		// The form stores the photo as sfz_1.jpg. Polling waits until the server serves it and the
		// progress bar is gone.
		idleUntil(() -> served(upload) != null && uploading.getVisibility() == View.GONE);
		byte[] jpeg = served(upload);
		// FF D8 is the JPEG start-of-image marker, so the picked PNG was re-encoded before upload.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);

		click(form, "提交");
		idleUntil(() -> "个人信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// reopened, the form shows what the server kept
		ModifyStudentInfoActivity again = profile(info);
		assertEquals("13812345678", text(again, R.id.student_info_lxdh));
		assertEquals("保定市第二中学", text(again, R.id.student_info_fqgzdw));
		assertEquals("2018-08-31", text(again, R.id.student_info_bxrq));
		assertEquals(R.id.student_info_zs_no, ((RadioGroup) again.findViewById(R.id.student_info_zs_group)).getCheckedRadioButtonId());
		LinearLayout kept = (LinearLayout) again.findViewById(R.id.student_info_edu);
		assertEquals(2, kept.getChildCount());
		assertEquals("2010-09 - 2013-06", ((TextView) kept.getChildAt(1).findViewById(R.id.student_edu_date)).getText().toString());
		assertEquals("保定市第三中学", ((TextView) kept.getChildAt(1).findViewById(R.id.student_edu_school_name)).getText().toString());

		// the head teacher sees what the student saved
		NSStudentInfo detail = asHeadTeacher();
		assertEquals("13812345678", text(detail, R.id.student_info_tel));
		click(detail, "考生信息");
		NsExtendInfoActivity extend = follow(detail, NsExtendInfoActivity.class);
		idleUntil(() -> "保定市第二中学".equals(text(extend, R.id.student_info_fqgzdw)));
		assertEquals("2018-08-31", text(extend, R.id.student_info_bxrq));
	}

	@Test
	public void showsBankCard() {
		BankCardActivity card = myInfo("银行卡信息", BankCardActivity.class);
		idleUntil(() -> "6222020200112233445".equals(text(card, R.id.bank_card_no)));
		assertEquals("李明", text(card, R.id.bank_card_name));
		assertEquals("是", text(card, R.id.bank_card_zj));
	}

	@Test
	public void showsFees() {
		PaymentActivity fees = myInfo("缴费情况", PaymentActivity.class);
		ListView list = (ListView) fees.findViewById(R.id.payment_list);
		// The fee list waits for exactly three rows, but only the first two are checked.
		idleUntil(() -> list.getAdapter().getCount() == 3);
		int[] ids = {R.id.payment_list_xmmc, R.id.payment_list_yjje, R.id.payment_list_yjzh};
		assertEquals("学费|应缴：5000|已缴：5000", row(list, 0, ids));
		assertEquals("住宿费|应缴：1200|已缴：0", row(list, 1, ids));
	}

	@Test
	public void showsClass() {
		ClassInfoActivity placed = myInfo("分班情况", ClassInfoActivity.class);
		idleUntil(() -> "计应1601".equals(text(placed, R.id.class_info_class_name)));
		assertEquals("本部", text(placed, R.id.class_info_campus));
		assertEquals("信息工程系", text(placed, R.id.class_info_dept));
		assertEquals("计算机应用技术", text(placed, R.id.class_info_major));
		assertEquals("王建国", text(placed, R.id.class_info_head_teacher));
		assertEquals("100001", text(placed, R.id.class_info_teacher_id));
	}

	@Test
	public void showsDormitory() {
		AccommodationActivity room = myInfo("宿舍分配信息", AccommodationActivity.class);
		idleUntil(() -> "学生公寓3号楼".equals(text(room, R.id.accommodation_sslmc)));
		assertEquals("2单元", text(room, R.id.accommodation_dy));
		assertEquals("4层", text(room, R.id.accommodation_lc));
		assertEquals("四人间", text(room, R.id.accommodation_fjlx));
		assertEquals("412", text(room, R.id.accommodation_fjh));
		assertEquals("2", text(room, R.id.accommodation_cwh));
		assertEquals("2016-08-20", text(room, R.id.accommodation_fprq));
	}

	@Test
	public void booksStationPickupAndViewsThePlan() {
		NewStudentActivity hub = hub();
		click(hub, "预约接站");
		ReservePickActivity form = follow(hub, ReservePickActivity.class);
		Spinner stations = (Spinner) form.findViewById(R.id.reserve_pick_dzmc);
		// The spinner waits for all three stations and for the progress dialog to close. An empty
		// train field means no booking exists yet.
		idleUntil(() -> stations.getAdapter().getCount() == 3 && !loading());
		assertEquals("", text(form, R.id.reserve_pick_cc));

		// Position 1 is the station that the reopened form shows as 北京西站.
		stations.setSelection(1);
		type(form, R.id.reserve_pick_cc, "K1234");
		touch(form.findViewById(R.id.reserve_pick_dzsj));
		Dialog when = ShadowDialog.getLatestDialog();
		((DatePicker) when.findViewById(R.id.ns_bdsj_date)).updateDate(2016, 7, 28);
		((TimePicker) when.findViewById(R.id.ns_bdsj_time)).setHour(9);
		((TimePicker) when.findViewById(R.id.ns_bdsj_time)).setMinute(5);
		press(when, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2016-08-28 09:05:00", text(form, R.id.reserve_pick_dzsj));
		type(form, R.id.reserve_pick_dh, "13800138000");
		type(form, R.id.reserve_pick_ptrs, "1");
		type(form, R.id.reserve_pick_ptrdh, "13911112222");
		click(form, "否");
		click(form, "提交");
		idleUntil(() -> "预约接站提交成功.".equals(ShadowToast.getTextOfLatestToast()));

		// the plan's address comes with its own answer: until then a tap only says there is none yet
		idleUntil(() -> {
			click(form, "查看接站安排页面");
			return shadowOf(form).peekNextStartedActivity() != null;
		});
		WebViewActivity plan = follow(form, WebViewActivity.class);
		assertEquals("接站安排", text(plan, R.id.activity_top_bar_title));
		assertEquals(CampusServer.BASE_URL + "bxds/pages/jzap.html", shadowOf((WebView) plan.findViewById(R.id.web_view)).getLastLoadedUrl());

		// reopened, the form shows the booking
		click(hub, "预约接站");
		ReservePickActivity again = follow(hub, ReservePickActivity.class);
		idleUntil(() -> "K1234".equals(text(again, R.id.reserve_pick_cc)));
		// whichever of the booking and the station list answers last picks the booked station
		idleUntil(() -> "北京西站".equals(((Spinner) again.findViewById(R.id.reserve_pick_dzmc)).getSelectedItem()));
		assertEquals("2016-08-28 09:05:00", text(again, R.id.reserve_pick_dzsj));
		assertEquals("13800138000", text(again, R.id.reserve_pick_dh));
		assertEquals("1", text(again, R.id.reserve_pick_ptrs));
		assertEquals("13911112222", text(again, R.id.reserve_pick_ptrdh));
		assertEquals(R.id.reserve_pick_sfjz_no, ((RadioGroup) again.findViewById(R.id.reserve_pick_sfjz_group)).getCheckedRadioButtonId());

		// the head teacher's arrival screen and the league staff's pickup list show the booking
		NSStudentInfo detail = asHeadTeacher();
		click(detail, "到站信息");
		NsDzInfoActivity arrival = follow(detail, NsDzInfoActivity.class);
		idleUntil(() -> "K1234".equals(text(arrival, R.id.reserve_pick_cc)));
		assertEquals("2016-08-28 09:05:00 13800138000 13911112222", text(arrival, R.id.reserve_pick_dzsj) + " "
				+ text(arrival, R.id.reserve_pick_dh) + " " + text(arrival, R.id.reserve_pick_ptrdh));
		// The head teacher's session is still active when the pickup list is started directly.
		// Waiting for more than five rows ensures position 5 exists.
		PickupStudentListActivity pickups = start(PickupStudentListActivity.class);
		ListView list = ((PullToRefreshListView) pickups.findViewById(R.id.pickup_student_list)).getRefreshableView();
		idleUntil(() -> list.getAdapter().getCount() > 5);
		PickupInfo booked = (PickupInfo) list.getAdapter().getItem(5);
		assertEquals("李明 北京西站 K1234 未到站 本部", booked.getName() + " " + booked.getStation() + " " + booked.getTrainNumber()
				+ " " + booked.getStatus() + " " + booked.getCampus());
	}

	@Test
	public void showsRegistrationProgress() {
		NewStudentActivity hub = hub();
		click(hub, "报到状态");
		RegistrationStatusActivity status = follow(hub, RegistrationStatusActivity.class);
		ListView steps = (ListView) status.findViewById(R.id.registration_status_list);
		// the steps the staff count, the student's done ones marked
		idleUntil(() -> steps.getAdapter().getCount() == 3);
		assertEquals("缴费 (已完成)", row(steps, 0, R.id.reg_phase_name));
		assertEquals("领取钥匙", row(steps, 1, R.id.reg_phase_name));
		// The last step's connecting line is hidden, and the list has exactly three steps.
		assertEquals(View.GONE, steps.getAdapter().getView(2, null, steps).findViewById(R.id.reg_phase_line).getVisibility());
	}

	@Test
	public void pickupNeedsAnElevenDigitCompanionMobile() {
		NewStudentActivity hub = hub();
		ReservePickActivity form = open(hub, "预约接站", ReservePickActivity.class);
		Spinner stations = (Spinner) form.findViewById(R.id.reserve_pick_dzmc);
		idleUntil(() -> stations.getAdapter().getCount() == 3 && !loading());
		type(form, R.id.reserve_pick_cc, "G101");
		// The arrival time is typed straight into the field instead of going through the picker.
		type(form, R.id.reserve_pick_dzsj, "2016-08-29 15:30:00");
		type(form, R.id.reserve_pick_dh, "13800138000");
		// Each mobile is rejected: empty, ten digits, twelve digits, a 154 prefix, a 129 prefix,
		// and one containing a letter.
		for (String mobile : new String[] {"", "1391111222", "139111122223", "15411112222", "12911112222", "1391111222a"}) {
			// Counting toasts proves that each press adds exactly one new toast, so an earlier
			// toast cannot satisfy the check.
			int toasts = ShadowToast.shownToastCount();
			type(form, R.id.reserve_pick_ptrdh, mobile);
			click(form, "提交");
			assertEquals(mobile, toasts + 1, ShadowToast.shownToastCount());
			assertEquals(mobile, "陪同人手机只能为11位手机号码！", ShadowToast.getTextOfLatestToast());
			assertFalse("nothing is sent", loading());
		}
		// a 14x number passes; with neither 是 nor 否 chosen the booking asks for a pickup
		type(form, R.id.reserve_pick_ptrdh, "14711112222");
		click(form, "提交");
		idleUntil(() -> "预约接站提交成功.".equals(ShadowToast.getTextOfLatestToast()));

		ReservePickActivity again = open(hub, "预约接站", ReservePickActivity.class);
		idleUntil(() -> "G101".equals(text(again, R.id.reserve_pick_cc)));
		// The station was never chosen, and the booking comes back with 北京站.
		assertEquals("北京站", ((Spinner) again.findViewById(R.id.reserve_pick_dzmc)).getSelectedItem());
		assertEquals("14711112222", text(again, R.id.reserve_pick_ptrdh));
		assertEquals(R.id.reserve_pick_sfjz_yes, ((RadioGroup) again.findViewById(R.id.reserve_pick_sfjz_group)).getCheckedRadioButtonId());
	}

	/** Adds an education entry through its screen, with the months typed. */
	private static void addEducation(ModifyStudentInfoActivity form, String start, String end, String place, String school) {
		click(form, "添加");
		StudentEducationActivity entry = follow(form, StudentEducationActivity.class);
		// The months are typed as text, skipping the month picker.
		type(entry, R.id.student_edu_start_date, start);
		type(entry, R.id.student_edu_end_date, end);
		type(entry, R.id.student_edu_address, place);
		type(entry, R.id.student_edu_school_name, school);
		click(entry, "确定");
		returnResult(form, entry);
	}

	private static String school(LinearLayout education, int index) {
		return ((TextView) education.getChildAt(index).findViewById(R.id.student_edu_school_name)).getText().toString();
	}

	@Test
	public void educationEntriesNeedEveryFieldAreAtMostFourAndCanBeEditedOrDeleted() {
		NewStudentInfoActivity info = myInfo();
		ModifyStudentInfoActivity form = profile(info);
		LinearLayout education = (LinearLayout) form.findViewById(R.id.student_info_edu);

		// each field is asked for in turn
		click(form, "添加");
		StudentEducationActivity entry = follow(form, StudentEducationActivity.class);
		// Each row holds the expected toast, the field id, and the value to type. The fields are
		// checked in the order start, end, place, school.
		Object[][] fields = {{"请输入开始时间!", R.id.student_edu_start_date, "2016-09"}, {"请输入结束时间!", R.id.student_edu_end_date, "2016-12"},
				{"请输入地点!", R.id.student_edu_address, "北京"}, {"请输入学校名称!", R.id.student_edu_school_name, "新东方英语培训"}};
		for (Object[] field : fields) {
			// Pressing with the field still empty must toast and keep the entry open. Filling the
			// field then lets the next press reach the next check.
			click(entry, "确定");
			assertEquals(field[0], ShadowToast.getTextOfLatestToast());
			assertFalse(entry.isFinishing());
			type(entry, (Integer) field[1], (String) field[2]);
		}
		click(entry, "确定");
		returnResult(form, entry);
		addEducation(form, "2010-09", "2013-06", "河北保定", "保定市第三中学");
		addEducation(form, "2004-09", "2010-06", "河北保定", "东风路小学");
		// four entries: 添加 goes away
		assertEquals(4, education.getChildCount());
		assertEquals(View.GONE, form.findViewById(R.id.student_info_edu_add).getVisibility());

		// a tapped entry opens filled in and comes back changed
		education.getChildAt(0).performClick();
		StudentEducationActivity edit = follow(form, StudentEducationActivity.class);
		assertEquals("2013-09", text(edit, R.id.student_edu_start_date));
		assertEquals("保定市第一中学", text(edit, R.id.student_edu_school_name));
		type(edit, R.id.student_edu_school_name, "保定一中");
		click(edit, "确定");
		returnResult(form, edit);
		assertEquals("保定一中", school(education, 0));

		// deleting asks first
		education.getChildAt(1).findViewById(R.id.student_edu_delete).performClick();
		assertEquals("确定删除该简历？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, education.getChildCount());
		// At three entries, 添加 shows again.
		assertEquals(View.VISIBLE, form.findViewById(R.id.student_info_edu_add).getVisibility());
		click(form, "提交");
		idleUntil(() -> "个人信息提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		LinearLayout kept = (LinearLayout) profile(info).findViewById(R.id.student_info_edu);
		assertEquals(3, kept.getChildCount());
		assertEquals("保定一中|保定市第三中学|东风路小学", school(kept, 0) + "|" + school(kept, 1) + "|" + school(kept, 2));
	}
}
