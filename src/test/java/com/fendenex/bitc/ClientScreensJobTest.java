package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.fr.android.app.activity.IFAboutActivity4Phone;
import com.fr.android.app.activity.IFAddServer4Pad;
import com.fr.android.app.activity.IFAddServer4Phone;
import com.fr.android.app.activity.IFAddServerUI4Pad;
import com.fr.android.app.activity.IFAddServerUI4Phone;
import com.fr.android.app.activity.IFDeviceActivity;
import com.fr.android.app.activity.IFLoginUI4Pad;
import com.fr.android.app.activity.IFMainMenu4Phone;
import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.app.activity.IFServerPage;
import com.fr.android.app.activity.IFServerPage4Pad;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.app.qrscan.camera.CameraManager;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.ui.IFChart;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The reporting client's own screens, from its start screen against the report stand-in: the
 * server list (added, scanned, edited, deleted), login, the report tree, favourites, the home
 * page and the menu's screens.
 */
public class ClientScreensJobTest extends ReportScreens {

	private static final String SERVER = "报表服务器";
	private static final String URL = "http://127.0.0.1:18090/WebReport/ReportServer";

	private ActivityController<IFServerPage> servers;

	@Before
	public void playBeep() {
		// the scan screen's beep: Robolectric's player plays what it is told it can
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	@Test
	public void addsEditsAndDeletesAServer() {
		IFServerPage page = serverPage();
		IFAddServer4Phone add = openAdd(page);
		IFAddServerUI4Phone ui = find(add.getWindow().getDecorView(), IFAddServerUI4Phone.class);
		ui.getEdit().performClick();
		ui.getServername().setText("教务报表");
		ui.getUrl().setText("127.0.0.1:18090/WebReport/ReportServer");
		submit(page, add);
		// the new server's login card opens, and it stays in the list when the client starts again
		assertEquals(List.of("教务报表", URL, "登录", "删除服务器"), texts(card(page, null)));
		assertTrue(texts(serverPage().getWindow().getDecorView()).containsAll(List.of(SERVER, "教务报表")));

		IFServerPage again = servers.get();
		card(again, "教务报表").findViewById(R.id.server_edit).performClick();
		IFAddServer4Phone edit = follow(again, IFAddServer4Phone.class);
		ui = find(edit.getWindow().getDecorView(), IFAddServerUI4Phone.class);
		assertEquals("教务报表", ui.getServername().getText().toString());
		ui.getServername().setText("教务处报表");
		submit(again, edit);
		View card = card(again, null);
		assertEquals(List.of("教务处报表", URL, "登录", "删除服务器"), texts(card));

		card.findViewById(R.id.server_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("服务器", SERVER, URL, "添加服务器"), texts(serverPage().getWindow().getDecorView()));
	}

	@Test
	public void addsAScannedServer() throws WriterException {
		IFServerPage page = serverPage();
		IFAddServer4Phone add = openAdd(page);
		// the code: the name in Base64, the address with its letters shifted
		StringBuilder shifted = new StringBuilder();
		for (int i = 0; i < URL.length(); i++) {
			shifted.append((char) (URL.charAt(i) + (i % 2 == 0 ? 1 : -1)));
		}
		scan(add, Base64.getEncoder().encodeToString("扫码报表".getBytes(StandardCharsets.UTF_8)) + "," + shifted);
		idleUntil(add::isFinishing);
		back(page, add);
		assertEquals(List.of("扫码报表", URL, "登录", "删除服务器"), texts(card(page, null)));
	}

	@Test
	public void refusesWhatIsNoServer() throws WriterException {
		IFServerPage page = serverPage();
		IFAddServer4Phone add = openAdd(page);
		onTop(add);
		scan(add, URL);
		assertTrue(dialogTexts().contains("出错了，扫描结果不是有效的连接地址"));
		closeMessage();
		// a second code is read at once
		scan(add, "127.0.0.1:18090");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		closeMessage();

		// the open scan tab and the open edit tab show art of their own
		IFAddServerUI4Phone ui = find(add.getWindow().getDecorView(), IFAddServerUI4Phone.class);
		Bitmap scanTab = picture(ui.getQrscan());
		ui.getEdit().performClick();
		assertFalse(scanTab.sameAs(picture(ui.getEdit())));
		// the closed scan tab's art is not the submit's
		Bitmap submitArt = ((BitmapDrawable) ui.getSubmit().getDrawable()).getBitmap();
		assertFalse(submitArt.sameAs(Bitmap.createScaledBitmap(((BitmapDrawable) ui.getQrscan().getDrawable()).getBitmap(), submitArt.getWidth(), submitArt.getHeight(), false)));
		ui.getSubmit().performClick();
		assertTrue(dialogTexts().contains("服务器名称不能为空"));
		closeMessage();
		// a name already kept
		ui.getServername().setText(SERVER);
		ui.getUrl().setText(URL);
		ui.getSubmit().performClick();
		idleUntil(() -> dialogTexts().contains("错误!同名服务器已经存在"));
		closeMessage();
		// a server below 7.1.1
		ui.getServername().setText("旧服务器");
		ui.getUrl().setText("http://127.0.0.1:18090/WebReport70/ReportServer");
		ui.getSubmit().performClick();
		idleUntil(() -> dialogTexts().contains("\n错误!服务器配置不正确\n(需7.1.1以上版本)\n或者网络未连接\n"));
		closeMessage();
		assertFalse(add.isFinishing());
		assertEquals(List.of("服务器", SERVER, URL, "添加服务器"), texts(serverPage().getWindow().getDecorView()));
	}

	@Test
	public void refusesAWrongPassword() {
		IFServerPage page = serverPage();
		onTop(page);
		logInOn(page, "100001", "654321");
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialogTexts().contains("用户名密码错误,连接失败"));
		closeMessage();
		assertTrue(shadowOf(page).peekNextStartedActivity() == null);
		// the name and password are kept for the next time, even so
		View card = card(serverPage(), SERVER);
		assertEquals("100001", ((EditText) card.findViewById(R.id.login_username)).getText().toString());
		assertEquals("654321", ((EditText) card.findViewById(R.id.login_password)).getText().toString());
	}

	@Test
	public void browsesTheReportTree() {
		IFMainPage main = logIn();
		assertEquals(List.of("首页", "菜单", SERVER, "迎新", "教学与招生", "招生分析", "我创建的", "目录", "收藏"), texts(main.getWindow().getDecorView()));
		// the 目录 and 收藏 tabs keep to the screen's bottom
		View tab = main.findViewById(R.id.radioButton_index);
		int[] at = new int[2];
		tab.getLocationInWindow(at);
		assertEquals(main.getWindow().getDecorView().getHeight(), at[1] + tab.getHeight());
		tapItem(main, "迎新");
		assertEquals(List.of("返回", "迎新", "迎新", "迎新报到日报", "各系报到统计", "迎新总览", "信息填报", "新生报到信息填报", "目录", "收藏"),
				texts(main.getWindow().getDecorView()));

		tapItem(main, "迎新报到日报");
		IFReportActivity report = follow(main, IFReportActivity.class);
		idleUntil(() -> reportUI(report) != null && reportUI(report).getGrid() != null);
		assertEquals(List.of("迎新报到日报", "考生号", "姓名"), cellTexts(report).subList(0, 3));

		tapItem(main, "迎新总览");
		IFFormActivity form = follow(main, IFFormActivity.class);
		idleUntil(() -> findShown(form.getWindow().getDecorView(), "各系报到统计（按系部筛选）") != null);
		// the form draws its own title bar: none above it
		assertNull(form.getActionBar());

		// a fill-in report opens to be filled in: its cells and 提交
		tapItem(main, "信息填报");
		IFReportActivity fillIn = openFromTree(main, "新生报到信息填报");
		assertTrue(cellTexts(fillIn).containsAll(List.of("宿舍", "16110103", "刘洋", "3-206")));
		assertNotNull(findShown(fillIn.getWindow().getDecorView(), "提交"));
		// its title bar spans the screen
		View bar = find(fillIn.getWindow().getDecorView(), IFReportTitleUI4Phone.class);
		assertEquals(List.of(0, fillIn.getWindow().getDecorView().getWidth()), List.of(bar.getLeft(), bar.getRight()));

		// each report of 教学与招生 opens itself
		main.onBackPressed();
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		tapItem(main, "教学与招生");
		assertEquals(List.of("返回", "教学与招生", "教学与招生", "课程成绩分布", "招生计划完成情况", "毕业生就业率", "课程成绩分析", "校园人数分布", "校区分布", "目录", "收藏"),
				texts(main.getWindow().getDecorView()));
		assertEquals("校园人数分布", cellTexts(openFromTree(main, "校园人数分布")).get(0));

		// back to the top level, whose BI node opens its dashboard: a map of each province's students, and their table
		main.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		tapItem(main, "招生分析");
		FineBIViewController bi = follow(main, FineBIViewController.class);
		idleUntil(() -> BIJobTest.pager(bi).getAdapter() != null);
		assertEquals("[北京=7.0, 河北=7.0, 山东=7.0, 河南=6.0, 天津=7.0]", BIJobTest.bars(bi));
		BIJobTest.pager(bi).setCurrentItem(1, false);
		idleUntil(() -> texts(bi.getWindow().getDecorView()).contains("天津"));
		assertEquals(List.of("省份", "北京", "河北", "山东", "河南", "天津", "人数", "7"), texts(bi.getWindow().getDecorView()).subList(0, 8));

		// the BI folder the login added lists the user's dashboards, which open from there
		tapItem(main, "我创建的");
		assertEquals(List.of("返回", "我创建的", "我创建的", "迎新看板", "生源分布", "目录", "收藏"), texts(main.getWindow().getDecorView()));
		tapItem(main, "迎新看板");
		FineBIViewController mine = follow(main, FineBIViewController.class);
		idleUntil(() -> BIJobTest.pager(mine).getAdapter() != null);
		assertEquals(3, BIJobTest.pager(mine).getAdapter().getCount());
	}

	@Test
	public void keepsFavourites() {
		IFMainPage main = logIn();
		tapItem(main, "迎新");
		tapItem(main, "迎新报到日报");
		IFReportActivity report = follow(main, IFReportActivity.class);
		idleUntil(() -> reportUI(report) != null && reportUI(report).getGrid() != null);
		onTop(report);
		tapToolbarIcon(report, 0);
		idleUntil(() -> toastShows("收藏成功"));
		click(main, "收藏");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("菜单", "收藏", "招生计划完成情况", "迎新报到日报", "目录", "收藏"), texts(main.getWindow().getDecorView()));
		// the open tab looks apart from the other
		assertNotEquals(((TextView) main.findViewById(R.id.radioButton_index)).getCurrentTextColor(), ((TextView) main.findViewById(R.id.radioButton_collections)).getCurrentTextColor());

		// the server keeps them: a new login shows the same, and taking one off shows it gone
		main = logIn();
		click(main, "收藏");
		shadowOf(Looper.getMainLooper()).idle();
		tapItem(main, "迎新报到日报");
		IFReportActivity again = follow(main, IFReportActivity.class);
		idleUntil(() -> reportUI(again) != null && reportUI(again).getGrid() != null);
		onTop(again);
		tapToolbarIcon(again, 0);
		idleUntil(() -> toastShows("取消收藏"));
		main.onWindowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("菜单", "收藏", "招生计划完成情况", "目录", "收藏"), texts(main.getWindow().getDecorView()));
		main = logIn();
		click(main, "收藏");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("菜单", "收藏", "招生计划完成情况", "目录", "收藏"), texts(main.getWindow().getDecorView()));
	}

	@Test
	public void opensTheHomePage() {
		IFMainPage main = logIn();
		click(main, "首页");
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		IFFormActivity4Home home = follow(main, IFFormActivity4Home.class);
		idleUntil(() -> findShown(home.getWindow().getDecorView(), "各系报到统计（按系部筛选）") != null);
		assertNotNull(findShown(home.getWindow().getDecorView(), "首页"));
		assertNull(home.getActionBar());
	}

	@Test
	public void menuShowsAboutDevicesAndLogsOut() {
		IFMainPage main = logIn();
		IFAboutActivity4Phone about = fromMenu(main, "关于", IFAboutActivity4Phone.class);
		assertEquals(List.of("返回", "关于", "移动报表"), texts(about.getWindow().getDecorView()).subList(0, 3));

		IFDeviceActivity devices = fromMenu(main, "设备管理", IFDeviceActivity.class);
		List<String> shown = texts(devices.getWindow().getDecorView());
		assertEquals(List.of("返回", "设备管理", "用户", "100001", "服务器", SERVER, "已绑定设备", "Robolectric"), shown.subList(0, 8));

		// log out: back to the server list, with the server's login card open and filled in
		IFServerPage page = fromMenu(main, "注销", IFServerPage.class);
		page.onWindowFocusChanged(true);
		assertEquals(List.of(SERVER, URL, "100001", PASSWORD, "登录"), texts(card(page, null)));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void padLogsInToItsHomePage() {
		IFFormActivity4Home home = padHome();
		// the form's widgets are placed by their designed places, scaled to the screen
		assertTrue(findShown(home.getWindow().getDecorView(), "全部").getWidth() > 0);
		// its chart fills its widget's place
		IFChart chart = find(home.getWindow().getDecorView(), IFChart.class);
		assertEquals(chart.getHeight() - chart.getPaddingTop() - chart.getPaddingBottom(), find(chart, IFChartGlyph.class).getHeight());
		// the pad's add-server screen refuses an empty name as the phone's does
		IFAddServer4Pad add = start(IFAddServer4Pad.class);
		onTop(add);
		find(add.getWindow().getDecorView(), IFAddServerUI4Pad.class).getSubmit().performClick();
		assertTrue(dialogTexts().contains("服务器名称不能为空"));
	}

	@Test
	@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
	public void padQueriesWhatItsParameterPanelPicks() {
		IFFormActivity4Home home = padHome();
		home.onBackPressed();
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(home).peekNextStartedActivity() != null;
		});
		IFMainPage4Pad main = follow(home, IFMainPage4Pad.class);
		tapItem(main, "迎新");
		tapItem(main, "各系报到统计");
		IFReportActivity report = follow(main, IFReportActivity.class);
		idleUntil(() -> findShown(report.getWindow().getDecorView(), "参数选择") != null);
		tap(report, "全部");
		idleUntil(() -> findShown(report.getWindow().getDecorView(), "经济管理系") != null);
		// the value picked in the editor column is queried without leaving the column first
		tap(report, "经济管理系");
		tap(report, "查询");
		idleUntil(() -> reportUI(report) != null && reportUI(report).getGrid() != null);
		assertEquals(List.of("经济管理系", "会计1601", "45", "43", "95.6%", "经济管理系", "物流1601"), cellTexts(report).subList(6, 13));
	}

	// ---- helpers

	/** The pad client logged in, on the home page its main page turns to. */
	private static IFFormActivity4Home padHome() {
		Activity welcome = start(IFWelcome.class);
		IFServerPage4Pad page = follow(welcome, IFServerPage4Pad.class);
		assertEquals(List.of(SERVER, "添加服务器", "登录"), texts(page.getWindow().getDecorView()));
		IFLoginUI4Pad login = find(page.getWindow().getDecorView(), IFLoginUI4Pad.class);
		login.getUsername().setText("100001");
		login.getPassword().setText(PASSWORD);
		login.getLogin().performClick();
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		// the pad's main page turns straight to the server's home page
		IFMainPage4Pad main = follow(page, IFMainPage4Pad.class);
		idleUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(main).peekNextStartedActivity() != null;
		});
		IFFormActivity4Home home = follow(main, IFFormActivity4Home.class);
		idleUntil(() -> findShown(home.getWindow().getDecorView(), "各系报到统计（按系部筛选）") != null);
		return home;
	}

	/** The client as it starts: its start screen opens the server list. */
	private IFServerPage serverPage() {
		Activity welcome = start(IFWelcome.class);
		Intent intent = shadowOf(welcome).getNextStartedActivity();
		assertEquals(IFServerPage.class.getName(), intent.getComponent().getClassName());
		servers = Robolectric.buildActivity(IFServerPage.class, intent).setup();
		return servers.get();
	}

	private static IFAddServer4Phone openAdd(IFServerPage page) {
		click(page, "添加服务器");
		return follow(page, IFAddServer4Phone.class);
	}

	/** Submits the add-server screen and hands its result back to the server list. */
	private void submit(IFServerPage page, IFAddServer4Phone add) {
		find(add.getWindow().getDecorView(), IFAddServerUI4Phone.class).getSubmit().performClick();
		idleUntil(add::isFinishing);
		back(page, add);
	}

	private void back(IFServerPage page, IFAddServer4Phone add) {
		servers.pause();
		Intent request = shadowOf(page).getNextStartedActivityForResult().intent;
		shadowOf(page).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		servers.resume();
	}

	/** The login card of the server (or the one the page opens by itself), once it shows. */
	private static View card(IFServerPage page, String server) {
		if (server != null) {
			click(page, server);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void logInOn(IFServerPage page, String name, String password) {
		View card = card(page, SERVER);
		((EditText) card.findViewById(R.id.login_username)).setText(name);
		((EditText) card.findViewById(R.id.login_password)).setText(password);
		card.findViewById(R.id.login_submit).performClick();
	}

	private IFMainPage logIn() {
		IFServerPage page = serverPage();
		logInOn(page, "100001", PASSWORD);
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		IFMainPage main = follow(page, IFMainPage.class);
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static Bitmap picture(View view) {
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		return picture;
	}

	/** Shows the code to the scan screen's camera. */
	private static void scan(IFAddServer4Phone add, String code) throws WriterException {
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(find(add.getWindow().getDecorView(), IFAddServerUI4Phone.class).getSurfaceView()).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(frame, (byte) 255);
		BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
		for (int y = 0; y < matrix.getHeight(); y++) {
			for (int x = 0; x < matrix.getWidth(); x++) {
				if (matrix.get(x, y)) {
					frame[(y + 10) * size.width + x + 10] = 0;
				}
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks the menu's item, whose result the main page reads, and follows where it leads. */
	private static <T extends Activity> T fromMenu(IFMainPage main, String item, Class<T> expected) {
		click(main, "菜单");
		Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
		IFMainMenu4Phone menu = follow(main, IFMainMenu4Phone.class);
		click(menu, item);
		shadowOf(main).receiveResult(request, shadowOf(menu).getResultCode(), null);
		return follow(main, expected);
	}

	/** Taps the cell or row of a grid or list that shows the text. */
	private static void tapItem(Activity activity, String text) {
		View view = findShown(activity.getWindow().getDecorView(), text);
		assertNotNull("no view shows " + text, view);
		while (!(view.getParent() instanceof AbsListView)) {
			view = (View) view.getParent();
		}
		AbsListView list = (AbsListView) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the report's node and follows it to its screen, once its grid is drawn. */
	private static IFReportActivity openFromTree(IFMainPage main, String report) {
		tapItem(main, report);
		IFReportActivity screen = follow(main, IFReportActivity.class);
		idleUntil(() -> reportUI(screen) != null && reportUI(screen).getGrid() != null);
		return screen;
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		collectTexts(view, texts);
		return texts;
	}
}
