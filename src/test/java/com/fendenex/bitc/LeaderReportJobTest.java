/*
 * Robolectric tests for two leader cockpit reports, run through the ReportScreens helpers. Each
 * test logs in as the teacher account and opens a report by category and name from the leader
 * list. It then reads the report's cell texts and page label. The query report test goes round the
 * parameter panel. It picks a class in the editor, then captures the current report UI so that
 * nextReportUI can wait for the UI the new query builds.
 */
package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFReportUI;

import java.util.List;

import org.junit.Test;

/** Job 27: the leader cockpit's reports, opened from the leader's report list. */
public class LeaderReportJobTest extends ReportScreens {

	@Test
	public void queryReportShowsTheRowsOfTheChosenClass() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFromLeaderList("教学管理", "课程成绩分布");
		// its defaults are queried at once: every class, 24 rows on 3 pages
		assertEquals("1/3", pageLabel(screen));
		List<String> cells = cellTexts(screen);
		assertTrue(cells.containsAll(List.of("课程成绩分布", "学号", "姓名", "班级", "课程", "成绩", "张伟", "程序设计基础", "88")));
		assertFalse(cells.contains("吴敏"));

		// the filter brings the parameter panel back; 班级 is chosen in its editor screen
		tapToolbarIcon(screen, 0);
		assertTrue(find(screen.getWindow().getDecorView(), IFParameterUI4Phone.class).isShown());
		tap(screen, "班级");
		// The class editor fills its choices asynchronously, so the test waits until the class to
		// pick is shown.
		idleUntil(() -> findShown(screen.getWindow().getDecorView(), "网络1601") != null);
		tap(screen, "网络1601");
		tap(screen, "确定");
		// The UI in place before the query is kept, so the wait below ends only when a different
		// report UI appears.
		IFReportUI before = reportUI(screen);
		tap(screen, "查询");
		nextReportUI(screen, before);

		cells = cellTexts(screen);
		assertTrue(cells.containsAll(List.of("孙丽", "周杰", "吴敏", "徐鹏", "马丽娜", "蒋涛", "沈佳", "韦东", "计算机网络")));
		assertFalse(cells.contains("张伟"));
		assertFalse(cells.contains("罗敏"));
		// one page: no page label
		assertEquals("", pageLabel(screen));
	}

	@Test
	public void plainReportShowsItsCells() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFromLeaderList("招生就业", "招生计划完成情况");
		// The whole list of cells is checked in order. The total row has four cells and no
		// completion rate.
		assertEquals(List.of("招生计划完成情况", "系部", "计划数", "录取数", "报到数", "完成率",
				"信息工程系", "120", "118", "99", "82.5%",
				"机电工程系", "80", "78", "70", "87.5%",
				"经济管理系", "90", "90", "77", "85.6%",
				"艺术设计系", "60", "57", "52", "86.7%",
				"合计", "350", "343", "298"), cellTexts(screen));
		// The title is only read when the action bar is showing; otherwise the expected value is
		// compared with an empty string.
		assertEquals("招生计划完成情况", screen.getActionBar().isShowing() ? titleOf(screen) : "");
	}

	private static String titleOf(IFReportActivityWithPath screen) {
		// The first text collected from the action bar's custom view is taken as the title. A view
		// with no text would make get(0) throw.
		List<String> texts = new java.util.ArrayList<>();
		collectTexts(screen.getActionBar().getCustomView(), texts);
		return texts.get(0);
	}
}
