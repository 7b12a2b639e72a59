/*
 * Checks the home grid of FunctionModuleActivity, whose menus come from the campus server after
 * logIn. Each test logs in through AppTest and reads the grid's adapter items as MenuItem. It
 * checks which role menus each user gets, the screen each item or button starts, and that a failed
 * menu request still hides the progress bar. Started screens are read from the Robolectric shadow
 * queue, one intent per click.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;

import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.server.CampusServer;

import org.junit.Test;

/** Job: the function grid shows the server's menus and opens what they map to. */
public class FunctionGridJobTest extends AppTest {

	/**
	 * Linear search by menu name that returns the first match; a missing name throws, so the test
	 * fails naming the menu instead of clicking position -1.
	 */
	private static int position(GridView grid, String name) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (name.equals(((MenuItem) grid.getAdapter().getItem(i)).getMenuName())) {
				return i;
			}
		}
		throw new AssertionError("no menu " + name);
	}

	/** Logs in and returns the grid once its count of menus has come. */
	private static FunctionModuleActivity grid(String user, int count) {
		FunctionModuleActivity grid = logIn(user, PASSWORD);
		// The menus arrive after login, so the wait is for an exact adapter count: 14 for TEACHER
		// and 13 for the other users below.
		idleUntil(() -> menus(grid).getAdapter().getCount() == count);
		return grid;
	}

	private static GridView menus(FunctionModuleActivity grid) {
		return (GridView) grid.findViewById(R.id.function_module_grid);
	}

	/** Which of the role menus the grid shows, joined by spaces. */
	private static String roleMenus(GridView menus) {
		StringBuilder sb = new StringBuilder();
		// The result follows this fixed order, not the grid's order, so the string does not depend
		// on the server's order; any name absent from the grid is left out.
		for (String name : new String[] {"工资", "领导驾驶舱", "班主任", "系主任", "院领导", "团委接站", "移动维修", "新生报到", "成绩查询"}) {
			for (int i = 0; i < menus.getAdapter().getCount(); i++) {
				if (name.equals(((MenuItem) menus.getAdapter().getItem(i)).getMenuName())) {
					// A space goes in front of every name but the first, giving for example "新生报到
					// 成绩查询".
					sb.append(sb.length() > 0 ? " " : "").append(name);
				}
			}
		}
		return sb.toString();
	}

	@Test
	public void gridShowsTheMenusOfTheUsersRolesAndOpensMappedScreens() {
		FunctionModuleActivity grid = grid(TEACHER, 14);
		GridView menus = menus(grid);
		assertEquals("工资 班主任 团委接站 移动维修", roleMenus(menus));
		assertEquals(View.VISIBLE, menus.getVisibility());
		assertEquals(R.drawable.menu_twjz, ((MenuItem) menus.getAdapter().getItem(position(menus, "团委接站"))).getIconRes());

		Class<?>[] targets = {PickupStudentListActivity.class, ReportRepairListActivity.class, RepairListActivity.class};
		String[] names = {"团委接站", "移动报修", "移动维修"};
		for (int i = 0; i < names.length; i++) {
			int at = position(menus, names[i]);
			// No item view is passed; the position doubles as the id.
			menus.performItemClick(null, at, at);
			// getNextStartedActivity removes the intent it returns, so each iteration sees only
			// its own click's start and the null check after the loop is not confused by them.
			assertEquals(targets[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
		// the other codes are blank in the first commit and open nothing from here
		int other = position(menus, "工资");
		menus.performItemClick(null, other, other);
		assertNull(shadowOf(grid).getNextStartedActivity());

		// A new login with another user builds a fresh grid, waited for at its own count.
		assertEquals("工资 班主任 系主任", roleMenus(menus(grid("100002", 13))));
		assertEquals("工资 领导驾驶舱 院领导", roleMenus(menus(grid("100003", 13))));
		FunctionModuleActivity student = grid(STUDENT, 13);
		assertEquals("新生报到 成绩查询", roleMenus(menus(student)));
		int at = position(menus(student), "新生报到");
		menus(student).performItemClick(null, at, at);
		assertEquals(NewStudentActivity.class.getName(), shadowOf(student).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMenuRequestThatFailsEndsTheGridsProgress() {
		logIn(TEACHER, PASSWORD);
		// The server is stopped after login, so the grid's menu request fails.
		CampusServer.start().stop();
		FunctionModuleActivity grid = start(FunctionModuleActivity.class);
		// Passes only if the failure path sets the progress bar to GONE.
		idleUntil(() -> grid.findViewById(R.id.content_progressbar).getVisibility() == View.GONE);
	}

	@Test
	public void ownButtonsOpenTheirScreens() {
		FunctionModuleActivity grid = logIn(TEACHER, PASSWORD);
		// ids and targets are matched by index.
		int[] ids = {R.id.query_news_btn, R.id.query_email_btn, R.id.query_plan_btn, R.id.query_notify_menu,
				R.id.query_salary_menu, R.id.query_card_menu, R.id.query_yx_bzr_menu};
		Class<?>[] targets = {NewsListActivity2.class, EmailActivity.class, PlanActivity.class, NotifyListActivity.class,
				SalaryListActivity.class, YktActivity.class, NSClassStatActivity.class};
		for (int i = 0; i < ids.length; i++) {
			grid.findViewById(ids[i]).performClick();
			assertEquals(targets[i].getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		}
		// a user with no mail address is sent to mail setup
		app().getUserInfo().setEmail("");
		grid.findViewById(R.id.query_email_btn).performClick();
		assertTrue(shadowOf(grid).getNextStartedActivity().getComponent().getClassName().endsWith("MailCfgActivity"));
	}
}
