/*
 * Robolectric tests that drive the phone and pad parameter panels against ReportServer, from
 * loading the report entry to the first page that comes back after a query. setUp starts the
 * server, registers the activity and current URL, and enters a Rhino context and scope that every
 * panel and widget shares; tearDown exits that context. Each test loads the entry with entry() and
 * puts the panel on screen with show(). The SelectListener that show() installs stores each
 * answered page in the shared page field. Interaction goes through the view-search helpers, and
 * asynchronous answers are pumped off the paused main looper by idleUntil.
 */
package com.fr.android.parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendenex.bitc.server.ReportServer;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.IFWidgetFactory;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The parameter panel of the query report cjfb.cpt (班级 combo, 最低分 number) against the report
 * stand-in: defaults are submitted at once, chosen values go up with 查询 (R4) and the first page
 * (R3) comes back filtered by them.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterPanelTest {

	/**
	 * The same URL serves as the entry's load URL and as the report URL each panel is built with.
	 */
	private static final String REPORT_URL = ReportServer.SERVLET_URL + "?reportlet=cjfb.cpt";

	private Activity activity;
	private Context jsCx;
	private Scriptable scope;
	/**
	 * Holds the latest page handed to the listener in show(); tests clear it before a query so
	 * that a wait can only end on that query's answer.
	 */
	private final AtomicReference<JSONObject> page = new AtomicReference<>();

	@Before
	public void setUp() {
		// The server is started and reset before this test makes any request.
		ReportServer.start().reset();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		IFContextManager.registerDeviceContext(activity);
		// what the report screen's entry sets: write and parameter calls go to the servlet
		IFContextManager.setCurrentUrl(ReportServer.SERVLET_URL);
		// enterContext binds the Rhino context to the test thread and is paired with Context.exit
		// in tearDown.
		jsCx = ContextFactory.getGlobal().enterContext();
		// Level -1 makes Rhino interpret scripts rather than compile them to JVM bytecode.
		jsCx.setOptimizationLevel(-1);
		scope = jsCx.initStandardObjects();
	}

	@After
	public void tearDown() {
		// The current URL is cleared so that a later test does not inherit it.
		Context.exit();
		IFContextManager.setCurrentUrl(null);
	}

	@Test
	public void phonePanelSendsChosenValuesAndGetsTheFilteredFirstPage() throws Exception {
		JSONObject entry = entry();
		IFParameterUI4Phone panel = show(new IFParameterUI4Phone(activity, jsCx, scope, entry, REPORT_URL, IFReportShowType.VIEW));
		assertEquals("全部", rowValue(panel.getFormUI(), 0));

		// delay=false: the report screen submits the defaults at once, "全部" (value "") filters nothing
		panel.doClick();
		idleUntil(() -> page.get() != null);
		// The unfiltered report has 3 pages, against 1 after the filtered query below.
		assertEquals(3, page.get().optInt("reportTotalPage"));

		// the editor screens of both rows, as the panel opens them, hand their values back by row
		IFParaBaseEditor classEditor = editor(entry, 0);
		// The editor's items load asynchronously after setNetworkPara, so the test waits for a
		// known item.
		idleUntil(() -> texts(classEditor).contains("网络1601"));
		assertEquals(List.of("全部", "软件1601", "网络1601", "会计1601"), texts(classEditor));
		// a search typed into the editor's field leaves its results open to taps
		EditText search = find(classEditor, EditText.class);
		search.requestFocus();
		search.setText("网络");
		idleUntil(() -> !texts(classEditor).contains("软件1601"));
		// The view at index 1 of the list's parent must be hidden while the search results are
		// listed.
		assertFalse(((ViewGroup) find(classEditor, ListView.class).getParent()).getChildAt(1).isShown());
		clickText(classEditor, "网络1601");
		// Row 0 answers to RESERVED_REQUEST_NUM and row 1 to RESERVED_REQUEST_NUM + 1; the editor
		// supplies both the shown value and the real value.
		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM, classEditor.getValue(), classEditor.getRealValue());

		IFParaBaseEditor scoreEditor = editor(entry, 1);
		find(scoreEditor, EditText.class).setText("70");
		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM + 1, scoreEditor.getValue(), scoreEditor.getRealValue());
		// editor() replaced the content view, so the panel is shown again; clickText only finds
		// views that are shown.
		activity.setContentView(panel);
		idle();
		assertEquals("网络1601", rowValue(panel.getFormUI(), 0));
		assertEquals("70", rowValue(panel.getFormUI(), 1));

		page.set(null);
		clickText(panel, "查询");
		idleUntil(() -> page.get() != null);
		// A query that went through leaves the panel valid.
		assertTrue(panel.isValid());
		List<String> cells = cellTexts(page.get());
		assertEquals(1, page.get().optInt("reportTotalPage"));
		assertTrue(cells.containsAll(List.of("孙丽", "吴敏", "马丽娜", "蒋涛", "韦东")));
		assertFalse(cells.contains("周杰"));
		assertFalse(cells.contains("徐鹏"));
		assertFalse(cells.contains("张伟"));
	}

	@Test
	public void padPanelEditsInItsEditorColumnAndQueries() throws Exception {
		IFParameterUI4Pad panel = show(new IFParameterUI4Pad(activity, jsCx, scope, entry(), REPORT_URL, IFReportShowType.VIEW));

		clickText(panel, "班级");
		idleUntil(() -> findText(panel, "会计1601") != null);
		clickText(panel, "会计1601");
		// leaving an editor for another label keeps its value
		clickText(panel, "最低分");
		find(panel, EditText.class).setText("80");
		clickText(panel, "班级");
		assertNotNull(findText(panel, "会计1601"));
		assertNotNull(findText(panel, "80"));

		clickText(panel, "查询");
		idleUntil(() -> page.get() != null);
		assertTrue(panel.isValid());
		List<String> cells = cellTexts(page.get());
		assertTrue(cells.containsAll(List.of("罗敏", "宋佳", "韩雪", "朱琳")));
		assertFalse(cells.contains("梁晨"));
		assertFalse(cells.contains("孙丽"));
	}

	@Test
	public void widgetFactoryBuildsATextWidgetWithItsView() throws Exception {
		// The JSON gives the widget type and its starting value, which getText returns unchanged.
		IFBaseWidget text = (IFBaseWidget) IFWidgetFactory.createWidget(activity, new JSONObject("{\"type\":\"text\",\"value\":\"80\"}"), jsCx, scope, null, "para");
		assertEquals("80", text.getText());
		assertNotNull(text.getWidgetView());
	}

	@Test
	public void invalidValuesBlockTheQueryAndAreListedByLabel() throws Exception {
		JSONObject entry = entry();
		JSONArray parameters = entry.getJSONArray("parameter");
		// With blanks disallowed, an empty class becomes an error; maxValue caps the score row at
		// 100.
		parameters.getJSONObject(0).getJSONObject("widget").put("allowBlank", false);
		parameters.getJSONObject(1).getJSONObject("widget").put("maxValue", 100);
		IFParameterUI4Phone panel = show(new IFParameterUI4Phone(activity, jsCx, scope, entry, REPORT_URL, IFReportShowType.VIEW));

		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM, "", "");
		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM + 1, "abc", "abc");
		clickText(panel, "查询");
		idle();
		assertFalse(panel.isValid());
		// Errors are listed one per line in row order, each as label, colon and message.
		assertEquals("班级: 不允许为空\n最低分: 请输入数字", panel.getErrorMsg());

		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM, "软件1601", "软件1601");
		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM + 1, "101", "101");
		// checkValid reruns the checks without a query, and only the row that still fails is
		// listed.
		assertFalse(panel.checkValid());
		assertEquals("最低分: 不能大于100", panel.getErrorMsg());
		// An absence can't be awaited, so the test idles 10 times over about 300 ms to give any
		// stray request time to answer.
		sleepAndIdle();
		assertNull("nothing was queried", page.get());

		panel.getResult(IFParameterList.RESERVED_REQUEST_NUM + 1, "60", "60");
		clickText(panel, "查询");
		idleUntil(() -> page.get() != null);
		assertTrue(panel.isValid());
		assertTrue(cellTexts(page.get()).contains("王芳"));
		assertFalse(cellTexts(page.get()).contains("刘洋"));
		assertFalse(cellTexts(page.get()).contains("孙丽"));
	}

	// ---- the panel's surroundings

	/** R1: the report's entry JSON, as the report screen loads it from the report URL. */
	private static JSONObject entry() {
		// The callback runs on the main looper, so the result appears only once idleUntil pumps
		// it.
		AtomicReference<JSONObject> entry = new AtomicReference<>();
		IFNetworkHelper.loadJSONDataAsync(REPORT_URL, null, null, null, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject result) {
				entry.set(result);
			}

			@Override
			public void loadFail() {
				fail("entry not loaded");
			}
		});
		idleUntil(() -> entry.get() != null);
		// Fails early if the entry does not ask for the parameter window.
		assertTrue(entry.get().optBoolean("isShowWindow"));
		return entry.get();
	}

	/** Shows the panel as the report screen does, with its listener taking the first page. */
	private <T extends IFParameterUI> T show(T panel) {
		panel.setType("cpt");
		panel.setSelectListener(new SelectListener() {
			@Override
			public void onOK(JSONObject data) {
				page.set(data);
			}

			@Override
			public void onCancel() {
				// No test cancels, so any cancel fails the test.
				fail("cancelled");
			}
		});
		activity.setContentView(panel);
		// Runs the work the panel posted while it was attached before the test touches it.
		idle();
		return panel;
	}

	/** The editor of a parameter row, built and loaded as the editor screen does. */
	private IFParaBaseEditor editor(JSONObject entry, int index) throws Exception {
		JSONObject options = entry.getJSONArray("parameter").getJSONObject(index).getJSONObject("widget");
		IFParaBaseEditor editor = IFParaWidgetEditorFactory.createParaWidget(activity, null, null, options, entry.getString("sessionid"));
		assertNotNull(editor);
		// The editor replaces the panel on screen before it loads, because find() and findText()
		// skip views that are not shown.
		activity.setContentView(editor);
		editor.setNetworkPara(IFContextManager.getCurrentUrl(), entry.getString("sessionid"));
		idle();
		return editor;
	}

	private static String rowValue(IFParameterList list, int row) {
		List<String> texts = new ArrayList<>();
		// A null convertView makes the adapter build a fresh row. collectTexts walks it depth
		// first and skips empty or non-VISIBLE texts, so index 1 is the first non-empty text after
		// the label.
		collectTexts(list.getAdapter().getView(row, null, list), texts);
		// label, then value
		return texts.get(1);
	}

	/** The texts of the rows of the first list in view. */
	private static List<String> texts(View view) {
		// Only the first shown ListView in depth-first order is used. Rows are built from the
		// adapter, so rows that are not laid out are included too.
		ListView list = find(view, ListView.class);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			collectTexts(list.getAdapter().getView(i, null, list), texts);
		}
		return texts;
	}

	private static void clickText(View root, String text) {
		// Idling first lets pending layout and loads settle before the search.
		idle();
		View view = findText(root, text);
		assertNotNull("no view shows " + text, view);
		// Walks up from the matched view while tracking the list's direct child, so
		// getPositionForView gets the row view itself rather than a view nested in it.
		if (view.getParent() instanceof View) {
			// a list row: the list takes the tap
			View child = view;
			for (View parent = (View) view.getParent(); parent != null; parent = parent.getParent() instanceof View ? (View) parent.getParent() : null) {
				if (parent instanceof ListView) {
					ListView list = (ListView) parent;
					int position = list.getPositionForView(child);
					// This reaches the list's item-click listener the way a tap on the row would.
					list.performItemClick(child, position, list.getItemIdAtPosition(position));
					idle();
					return;
				}
				child = parent;
			}
		}
		// Outside a list, the tap goes to the nearest clickable ancestor; if none is clickable,
		// the root gets performClick.
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static View findText(View view, String text) {
		// The match must be the whole text of a shown view, and the first one found depth first
		// wins.
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void collectTexts(View view, List<String> texts) {
		// Only the view's own visibility is checked, not its ancestors', unlike the isShown test
		// in findText.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			String text = ((TextView) view).getText().toString();
			if (!text.isEmpty()) {
				texts.add(text);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}

	/** Texts of the data cells of a view page (fr.md §2.3). */
	private static List<String> cellTexts(JSONObject page) {
		List<String> texts = new ArrayList<>();
		// The path is pageContent.detail[0].cellData.rows[r].cells[c].text. If pageContent or
		// detail is missing, an opt call returns null and the chain throws; rows without cells are
		// skipped; a missing text adds an empty string.
		JSONArray rows = page.optJSONObject("pageContent").optJSONArray("detail").optJSONObject(0)
				.optJSONObject("cellData").optJSONArray("rows");
		for (int r = 0; r < rows.length(); r++) {
			JSONArray cells = rows.optJSONObject(r).optJSONArray("cells");
			for (int c = 0; cells != null && c < cells.length(); c++) {
				texts.add(cells.optJSONObject(c).optString("text"));
			}
		}
		return texts;
	}

	private static void idle() {
		// Runs every task already due on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void sleepAndIdle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			idle();
		}
	}

	/** loopj answers on the main looper. */
	private static void idleUntil(BooleanSupplier condition) {
		// Gives up after 30 seconds. Each pass idles, then sleeps 20 ms so that network threads
		// can post their answers.
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("no answer");
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle runs tasks posted together with the answer that met the condition.
		idle();
	}
}
