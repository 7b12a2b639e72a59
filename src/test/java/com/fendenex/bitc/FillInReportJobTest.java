package com.fendenex.bitc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.EditText;

import com.fendenex.bitc.server.ReportServer;
import com.fr.android.report.IFReportActivityWithPath;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The fill-in report of new students' arrival, opened from the leader's report list. */
public class FillInReportJobTest extends ReportScreens {

	/** the colour of the mark of a refused cell (drawable icon_write_red) */
	private static final int RED = Color.rgb(220, 30, 30);

	private static IFReportActivityWithPath openFillIn() {
		IFReportActivityWithPath screen = openFromLeaderList("迎新", "新生报到信息填报");
		onTop(screen);
		return screen;
	}

	/** Taps the cell, types into its editor screen and confirms. */
	private static void fill(IFReportActivityWithPath screen, String header, String row, String value) {
		tapCell(screen, header, row);
		EditText input = find(screen.getWindow().getDecorView(), EditText.class);
		input.setText(value);
		tap(screen, "确定");
		// the editor screen has closed
		assertNull(findShown(screen.getWindow().getDecorView(), "清空"));
	}

	/** The cells drawn from the row's first cell on, count of them. */
	private static List<String> row(IFReportActivityWithPath screen, String first, int count) {
		List<String> cells = cellTexts(screen);
		int at = cells.indexOf(first);
		assertTrue("no row " + first + " in " + cells, at >= 0);
		return cells.subList(at, at + count);
	}

	@Test
	public void filledValueIsSubmittedAndKept() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFillIn();
		assertEquals(List.of("16110103", "刘洋", "3-206", "0", "未报到"), row(screen, "16110103", 5));
		assertEquals(List.of("合计", "23000"), row(screen, "合计", 2));

		fill(screen, "缴费金额", "刘洋", "5200");
		// the total is recalculated by the server as soon as the cell is left
		idleUntil(() -> cellTexts(screen).contains("28200"));
		assertEquals(List.of("16110103", "刘洋", "3-206", "5200", "未报到"), row(screen, "16110103", 5));

		tap(screen, "提交");
		idleUntil(() -> toastShows("提交成功"));

		IFReportActivityWithPath again = openFillIn();
		assertEquals(List.of("16110103", "刘洋", "3-206", "5200", "未报到"), row(again, "16110103", 5));
		assertEquals(List.of("合计", "28200"), row(again, "合计", 2));
	}

	@Test
	public void refusedValuesAreMarkedAndNotKept() {
		logIn(TEACHER, PASSWORD);
		IFReportActivityWithPath screen = openFillIn();

		// out of the cell's range: refused on the phone, nothing goes to the server
		fill(screen, "缴费金额", "刘洋", "20000");
		assertTrue(String.join("", dialogTexts()).contains("不能大于10000"));
		closeMessage();
		assertEquals(List.of("16110103", "刘洋", "3-206", "0", "未报到"), row(screen, "16110103", 5));
		assertEquals(List.of("合计", "23000"), row(screen, "合计", 2));
		assertTrue(drawnGrid(screen).markInRowOf("刘洋", RED));

		// a required cell emptied: the server's check refuses the submission and marks the cell
		tapCell(screen, "宿舍", "陈静");
		tap(screen, "清空");
		tap(screen, "确定");
		// the emptied cell shows its watermark, on two lines
		idleUntil(() -> cellTexts(screen).contains("房间"));
		assertEquals(List.of("16110104", "陈静", "楼号-", "房间", "0", "未报到"), row(screen, "16110104", 6));
		assertFalse(drawnGrid(screen).markInRowOf("陈静", RED));
		tap(screen, "提交");
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && String.join("", dialogTexts()).contains("宿舍不能为空"));
		assertTrue(dialogTexts().contains("存在不符合要求的填报内容"));
		closeMessage();
		assertTrue(drawnGrid(screen).markInRowOf("陈静", RED));

		IFReportActivityWithPath again = openFillIn();
		assertEquals(List.of("16110104", "陈静", "5-313", "0", "未报到"), row(again, "16110104", 5));
	}

	@Test
	public void filledValueShowsInAReportOfMoreThanAHundredRows() throws Exception {
		// the report grown to 100 rows, served from a copy of the seed (a report added to the seed would join the report tree):
		// its grid holds 100 rows a part, so the edited row is in another part than the last rows
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/report-seed.json")), StandardCharsets.UTF_8));
		JSONArray rows = seed.getJSONObject("reports").getJSONObject("bdxx_tb").getJSONArray("rows");
		while (rows.length() < 100) {
			rows.put(new JSONArray());
		}
		Path file = Files.createTempFile("report-seed", ".json");
		Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
		System.setProperty(ReportServer.SEED_PROPERTY, file.toString());
		try {
			ReportServer.start().reset();
			logIn(TEACHER, PASSWORD);
			IFReportActivityWithPath screen = openFillIn();
			fill(screen, "缴费金额", "刘洋", "5200");
			assertEquals(List.of("16110103", "刘洋", "3-206", "5200", "未报到"), row(screen, "16110103", 5));
		} finally {
			System.clearProperty(ReportServer.SEED_PROPERTY);
			Files.delete(file);
		}
	}
}
