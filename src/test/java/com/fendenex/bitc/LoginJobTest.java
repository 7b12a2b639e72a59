/*
 * Robolectric tests for login, logout, the bottom tabs, change password, mail setup and session
 * restore. Input checks done on the device are asserted right after the click. Answers that come
 * from the campus server are awaited with idleUntil on the latest toast or on the app's login
 * state. Stopping or resetting CampusServer makes the server unreachable or makes it forget the
 * session, which drives the failure paths. The pick helper selects items in the latest popup menu
 * for the screens that use one.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.fendenex.bitc.server.CampusServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: log in and out, the bottom tabs, change password and mail setup. */
public class LoginJobTest extends AppTest {

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		// With both fields empty, the name is checked first, so only the name prompt appears.
		click(login, "登录");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_loginname, TEACHER);
		// A password of spaces counts as empty.
		type(login, R.id.login_pwd, "  ");
		click(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd, "654321");
		click(login, "登录");
		// The wrong password is refused by the server, so the toast arrives asynchronously. No
		// login state is set and no screen is started.
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app().isLogined());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLoginThatCannotReachTheServerClosesItsDialogAndSaysSo() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_loginname, TEACHER);
		type(login, R.id.login_pwd, PASSWORD);
		// The server is stopped after the fields are filled, so the click reaches the network
		// step. The login dialog must close as the failure toast appears.
		CampusServer.start().stop();
		click(login, "登录");
		idleUntil(() -> "登录失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void remembersNameAndPassword() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_loginname, STUDENT);
		type(login, R.id.login_pwd, PASSWORD);
		((CheckBox) login.findViewById(R.id.login_rember)).setChecked(true);
		click(login, "登录");
		idleUntil(() -> app().isLogined());
		assertEquals("李明", app().getUserInfo().getUserName());
		assertTrue(app().getUserInfo().isShowYx());

		LoginActivity again = start(LoginActivity.class);
		assertEquals(STUDENT, ((EditText) again.findViewById(R.id.login_loginname)).getText().toString());
		assertEquals(PASSWORD, ((EditText) again.findViewById(R.id.login_pwd)).getText().toString());
	}

	@Test
	public void tabsLeadToLoginUntilLoggedInThenToTheirScreens() {
		MainActivity main = start(MainActivity.class);
		// While logged out, each of the four tabs leads to the login screen.
		for (int tab : new int[] {R.id.btm_nav_home, R.id.btm_nav_function, R.id.btm_nav_message, R.id.btm_nav_my}) {
			main.findViewById(tab).performClick();
			follow(main, LoginActivity.class);
		}
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		grid.findViewById(R.id.btm_nav_message).performClick();
		follow(grid, MessageActivity.class);
		grid.findViewById(R.id.btm_nav_my).performClick();
		follow(grid, SettingActivity.class);
		grid.findViewById(R.id.btm_nav_home).performClick();
		follow(grid, MainActivity.class);
		// The home screen started before login now opens the function grid from its function tab.
		main.findViewById(R.id.btm_nav_function).performClick();
		follow(main, FunctionModuleActivity.class);
	}

	@Test
	public void logsOut() {
		logIn(TEACHER, PASSWORD);
		SettingActivity setting = start(SettingActivity.class);
		assertEquals("王建国", ((android.widget.TextView) setting.findViewById(R.id.setting_user_name)).getText().toString());
		click(setting, "退出登录");
		idleUntil(() -> !app().isLogined());
		follow(setting, MainActivity.class);
		// Logging out also clears the stored token.
		assertNull(AppContextHelper.getToken(app()));
	}

	@Test
	public void personalCentreOpensItsScreensAndLogsOut() {
		logIn(TEACHER, PASSWORD);
		// nothing opens the personal centre: started directly
		PersonCenterActivity centre = start(PersonCenterActivity.class);
		click(centre, "班主任迎新");
		assertEquals(NSClassStatActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		String[] items = {"修改密码", "邮箱设置"};
		Class<?>[] screens = {ChangePwdActivity.class, MailCfgActivity.class};
		// The two labels are paired by index with the screens they open. The more button is tapped
		// each time because a pick closes the popup.
		for (int i = 0; i < items.length; i++) {
			click(centre, "更多");
			pick(items[i]);
			assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
		}
		click(centre, "退出登录");
		idleUntil(() -> !app().isLogined());
		follow(centre, MainActivity.class);
	}

	@Test
	public void queryScreenMoreMenuChangesPasswordAndLogsOut() {
		logIn(STUDENT, PASSWORD);
		SQueryActivity query = start(SQueryActivity.class);
		query.findViewById(R.id.title_user_btn).performClick();
		pick("修改密码");
		assertEquals(ChangePwdActivity.class.getName(), shadowOf(query).getNextStartedActivity().getComponent().getClassName());
		query.findViewById(R.id.title_user_btn).performClick();
		pick("退出登录");
		idleUntil(() -> !app().isLogined());
	}

	/** Picks the item with this title in the popup menu just shown. */
	private static void pick(String item) {
		// The latest popup window's content is read as a ListView. Every item whose title matches
		// is clicked, and a missing title does nothing.
		ListView menu = (ListView) shadowOf(app()).getLatestPopupWindow().getContentView();
		for (int at = 0; at < menu.getAdapter().getCount(); at++) {
			if (item.equals(((MenuItem) menu.getAdapter().getItem(at)).getTitle().toString())) {
				menu.performItemClick(menu.getChildAt(at), at, at);
			}
		}
	}

	@Test
	public void changesPassword() {
		logIn(STUDENT, PASSWORD);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, "修改密码");
		ChangePwdActivity change = follow(setting, ChangePwdActivity.class);
		type(change, R.id.old_pwd, PASSWORD);
		type(change, R.id.new_pwd, "abc789");
		type(change, R.id.confirm_pwd, "abc789");
		click(change, "提交");
		idleUntil(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_loginname, STUDENT);
		// After the change, the old password is refused.
		type(login, R.id.login_pwd, PASSWORD);
		click(login, "登录");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// The new password now logs the account in.
		logIn(STUDENT, "abc789");
	}

	@Test
	public void setsUpMail() {
		logIn(STUDENT, PASSWORD);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, "邮箱设置");
		MailCfgActivity mail = follow(setting, MailCfgActivity.class);
		type(mail, R.id.mail_cfg_email, "liming@bitc.edu.cn");
		type(mail, R.id.mail_cfg_password, "secret");
		click(mail, "提交");
		idleUntil(() -> "liming@bitc.edu.cn".equals(app().getUserInfo().getEmail()));
		assertEquals("邮箱设置成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The positive button of the success dialog leads to EmailActivity. The negative button is
		// used for the student hub path in JobJobTest.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(mail, EmailActivity.class);
	}

	@Test
	public void changePasswordChecksItsInputAndTheOldPassword() {
		logIn(TEACHER, PASSWORD);
		ChangePwdActivity change = start(ChangePwdActivity.class);
		// Each row gives the old, new and confirm fields and the expected toast. These checks run
		// on the device, so no wait is needed. The last row refuses a new password equal to the
		// old one.
		String[][] cases = {
				{"", "a1", "a1", "请输入原密码！"},
				{PASSWORD, "", "", "请输入新密码！"},
				{PASSWORD, "a1", "", "请输入确认密码！"},
				{PASSWORD, "a1", "a2", "两次输入的新密码不一致！"},
				{PASSWORD, PASSWORD, PASSWORD, "新密码不能与旧密码相同！"}};
		for (String[] c : cases) {
			type(change, R.id.old_pwd, c[0]);
			type(change, R.id.new_pwd, c[1]);
			type(change, R.id.confirm_pwd, c[2]);
			click(change, "提交");
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// A well-formed request with the wrong old password is refused by the server, so this
		// toast is awaited.
		type(change, R.id.old_pwd, "000000");
		type(change, R.id.new_pwd, "a1");
		type(change, R.id.confirm_pwd, "a1");
		click(change, "提交");
		idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void sessionIsRestoredAtStart() {
		logIn(TEACHER, PASSWORD);
		// The user info is cleared and then rebuilt by reloadAppData, which must restore the
		// login, the name and the two unread messages.
		app().setUserInfo(null);
		AppContextHelper.reloadAppData(app());
		assertTrue(app().isLogined());
		assertEquals("王建国", app().getUserInfo().getUserName());
		assertEquals(2, app().getUserInfo().getMsgUnread());
	}

	@Test
	public void mailSetupShowsTheServersRefusal() {
		logIn(STUDENT, PASSWORD);
		MailCfgActivity mail = start(MailCfgActivity.class);
		click(mail, "提交");
		// With both fields empty, the mail password prompt comes first.
		assertEquals("请输入邮箱密码!", ShadowToast.getTextOfLatestToast());
		// a mailbox the server holds takes only its own password
		type(mail, R.id.mail_cfg_email, "liming@campus.example");
		type(mail, R.id.mail_cfg_password, "x");
		click(mail, "提交");
		idleUntil(() -> "邮箱密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// the server forgets the session
		CampusServer.start().reset();
		type(mail, R.id.mail_cfg_password, "secret");
		click(mail, "提交");
		idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", app().getUserInfo().getEmail());
	}
}
