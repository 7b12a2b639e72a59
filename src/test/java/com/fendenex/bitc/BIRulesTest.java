/*
 * Checks the rules the BI helpers keep, calling them directly except in the last test. A refused
 * login leaves no current server, and a string filter submits only when its selection changed.
 * Number and date filters keep a start row and an end row. An empty widget reports itself in a
 * dialog.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fendenex.bitc.server.ReportServer;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIServerConfig.FineBILoginStatus;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules the BI jobs rest on: the login, the filters' values and when they are sent, an empty widget. */
public class BIRulesTest extends ReportScreens {

	@Test
	public void aWrongPasswordIsRefused() {
		// Logs out first so a session left by an earlier test cannot make currentServerInfor
		// non-null.
		FineBIHelper.logout();
		assertEquals(FineBILoginStatus.FineBILoginStatusPasswordFalse, FineBIHelper.logInto(ReportServer.SERVLET_URL, "100003", "654321", app()));
		assertNull(FineBIHelper.currentServerInfor());
	}

	@Test
	public void aFilterIsSentOnlyWhenItChanged() throws Exception {
		// Opened only for the BI login. The filter below is built by hand, not read from the
		// dashboard.
		BIJobTest.openDashboard("迎新看板");
		JSONArray fields = new JSONArray().put(new JSONObject().put("field_name", "专业").put("values", new JSONArray().put("软件技术").put("会计")));
		BIStatisticsControl majors = new BIStatisticsControl("专业", BIStatisticsControl.TYPE_STRING, 0, fields, null);
		assertTrue(majors.submit());
		// A second submit with no edit in between returns false.
		assertFalse(majors.submit());
		assertEquals(2, majors.getTreeNodeCountWithQuery(""));
		// Passing false selects 会计: its row shows identifier true and the description reads 属于 会计.
		// Passing true for the same value brings the description back to 全部.
		majors.editValue((Object) "会计", false);
		Map<String, Object> row = majors.getEditorOfRow(1, "");
		assertEquals("会计", row.get("value"));
		assertEquals(true, row.get("identifier"));
		assertEquals("属于 会计", majors.getValueDescription());
		assertTrue(majors.submit());
		majors.editValue((Object) "会计", true);
		assertEquals("全部", majors.getValueDescription());
	}

	@Test
	public void rangesTakeTheirStartAndEndRows() throws Exception {
		BIStatisticsControl fees = new BIStatisticsControl("学费", BIStatisticsControl.TYPE_NUMBER, 1, new JSONArray(), null);
		// The value passed with false fills the end row 1. Row 0 holds the start, as the checks
		// below read.
		fees.editValue("6000", false);
		fees.editValue("4000", true);
		assertEquals("不属于 4000 - 6000", fees.getValueDescription());
		assertEquals(2, fees.getTreeNodeCountWithQuery(""));
		assertEquals(true, fees.getEditorOfRow(0, "").get("identifier"));
		assertEquals("6000", fees.getEditorOfRow(1, "").get("value"));

		BIStatisticsControl days = new BIStatisticsControl("报到日期", BIStatisticsControl.TYPE_DATE, 0, new JSONArray(), null);
		// A date passed with false fills only row 1, shown as yyyy-MM-dd, and leaves row 0's value
		// empty.
		days.editValue(java.sql.Date.valueOf("2016-09-03").getTime(), false);
		assertEquals("", days.getEditorOfRow(0, "").get("value"));
		assertEquals("2016-09-03", days.getEditorOfRow(1, "").get("value"));
		assertEquals(1, days.getEditorOfRow(1, "").get("identifier"));
		assertTrue(days.isRowSelectable());
		assertFalse(new BIStatisticsControl("学院", BIStatisticsControl.TYPE_STRING, 4, new JSONArray(), null).isRowSelectable());
	}

	@Test
	public void anEmptyWidgetSaysSoWithoutAsking() {
		FineBIViewController screen = BIJobTest.openDashboard("迎新看板");
		onTop(screen);
		// Page 2 holds the empty widget. Moving to it is enough to raise the message dialog.
		BIJobTest.pager(screen).setCurrentItem(2, false);
		idleUntil(() -> ShadowDialog.getLatestDialog() != null);
		assertTrue(dialogTexts().contains("组件为空"));
		closeMessage();
	}
}
