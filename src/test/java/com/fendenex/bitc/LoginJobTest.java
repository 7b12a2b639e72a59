package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: log in and out, the bottom tabs, change password and mail setup. */
public class LoginJobTest extends AppTest {

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = start(LoginActivity.class);
		click(login, "登录");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_loginname, TEACHER);
		type(login, R.id.login_pwd, "  ");
		click(login, "登录");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		type(login, R.id.login_pwd, "654321");
		click(login, "登录");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(app().isLogined());
		assertNull(shadowOf(login).getNextStartedActivity());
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
		assertNull(AppContextHelper.getToken(app()));
	}

	@Test
	public void changesPassword() {
		logIn(TEACHER, PASSWORD);
		SettingActivity setting = start(SettingActivity.class);
		click(setting, "修改密码");
		ChangePwdActivity change = follow(setting, ChangePwdActivity.class);
		type(change, R.id.old_pwd, PASSWORD);
		type(change, R.id.new_pwd, "abc789");
		type(change, R.id.confirm_pwd, "abc789");
		click(change, "提交");
		idleUntil(() -> "密码修改成功！".equals(ShadowToast.getTextOfLatestToast()));

		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.login_loginname, TEACHER);
		type(login, R.id.login_pwd, PASSWORD);
		click(login, "登录");
		idleUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		logIn(TEACHER, "abc789");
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
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		follow(mail, EmailActivity.class);
	}
}
