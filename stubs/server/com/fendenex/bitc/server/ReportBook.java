// Stand-in for the report server: one report definition of report-seed.json with the values its fill-in calls keep, laid out as the client's page JSON (fr.md §2.3) and read back from reportXML (fr.md §2.4).
package com.fendenex.bitc.server;

import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A report is a title row, a header row, one grid row per data row and, when the definition has
 * a "total", a last row of column sums. View pages hold rowsPerPage data rows each; a fill-in
 * (write) page holds them all, with the columns that carry a "widget" editable.
 */
final class ReportBook {

	static final int TITLE_ROW = 0;
	static final int HEADER_ROW = 1;
	static final int FIRST_DATA_ROW = 2;

	private static final int TITLE_HEIGHT = 32;
	private static final int HEADER_HEIGHT = 24;
	private static final int ROW_HEIGHT = 22;
	/**
	 * One cell of a reportXML: {@code <C c="col" r="row"><O t="type"> <![CDATA[urlencoded]]></O></C>}.
	 * A pattern rather than an XML parser: the shape is fixed, and a parser's DOM classes can come
	 * from two class loaders under Robolectric.
	 */
	private static final Pattern XML_CELL = Pattern.compile(
			"<C\\s+c=\"(\\d+)\"\\s+r=\"(\\d+)\"\\s*>\\s*(?:<O[^>]*>\\s*(?:<!\\[CDATA\\[(.*?)\\]\\]>)?\\s*</O>)?\\s*</C>",
			Pattern.DOTALL);

	final String name;
	final String title;
	final int id;
	private final JSONObject definition;
	private final JSONArray columns;
	private final int rowsPerPage;
	/** The kept values, one array per data row, starting as a copy of the seed's rows. */
	private final List<String[]> values = new ArrayList<String[]>();

	/** A failed check of write_verify / submit_w_report: its message and the cells (e.g. "C3"). */
	static final class Failure {
		final String message;
		final List<String> cells = new ArrayList<String>();

		Failure(String message) {
			this.message = message;
		}
	}

	ReportBook(String name, JSONObject definition) throws JSONException {
		this.name = name;
		this.definition = definition;
		title = definition.getString("title");
		id = definition.getInt("id");
		columns = definition.getJSONArray("columns");
		rowsPerPage = Math.max(1, definition.optInt("rowsPerPage", 10));
		JSONArray rows = definition.getJSONArray("rows");
		for (int i = 0; i < rows.length(); i++) {
			JSONArray row = rows.getJSONArray(i);
			String[] line = new String[columns.length()];
			for (int c = 0; c < line.length; c++) {
				line[c] = row.optString(c, "");
			}
			values.add(line);
		}
	}

	/** Whether any column carries a widget, so that the report can be filled in. */
	boolean isWrite() {
		for (int c = 0; c < columns.length(); c++) {
			if (columns.optJSONObject(c).has("widget")) {
				return true;
			}
		}
		return false;
	}

	/** The definition's parameters: {"label","widget",("dict"),("filter")} each. */
	JSONArray parameters() {
		JSONArray parameters = definition.optJSONArray("parameters");
		return parameters != null ? parameters : new JSONArray();
	}

	boolean showWindow() {
		return definition.optBoolean("isShowWindow", parameters().length() > 0);
	}

	boolean delay() {
		return definition.optBoolean("delay", true);
	}

	int columnCount() {
		return columns.length();
	}

	int columnIndex(String key) {
		for (int c = 0; c < columns.length(); c++) {
			if (columns.optJSONObject(c).optString("key").equals(key)) {
				return c;
			}
		}
		return -1;
	}

	JSONObject column(int c) {
		return c >= 0 && c < columns.length() ? columns.optJSONObject(c) : null;
	}

	/** The distinct kept values of a column, in row order. */
	List<String> distinct(String key) {
		Set<String> seen = new LinkedHashSet<String>();
		int c = columnIndex(key);
		if (c >= 0) {
			for (String[] row : values) {
				seen.add(row[c]);
			}
		}
		return new ArrayList<String>(seen);
	}

	// ---- parameters

	/**
	 * The data rows that pass every parameter's filter: {"column","match":"equals|contains|min|max"}
	 * against the parameter's value in params (keys in lower case). An empty value filters nothing;
	 * an array value matches any of its items.
	 */
	List<Integer> rows(JSONObject params) {
		List<Integer> result = new ArrayList<Integer>();
		JSONArray parameters = parameters();
		for (int r = 0; r < values.size(); r++) {
			boolean keep = true;
			for (int p = 0; p < parameters.length() && keep; p++) {
				JSONObject parameter = parameters.optJSONObject(p);
				JSONObject filter = parameter.optJSONObject("filter");
				if (filter == null) {
					continue;
				}
				String widgetName = parameter.optJSONObject("widget").optString("widgetName").toLowerCase();
				int c = columnIndex(filter.optString("column"));
				keep = c < 0 || matches(values.get(r)[c], filter.optString("match", "equals"), params.opt(widgetName));
			}
			if (keep) {
				result.add(r);
			}
		}
		return result;
	}

	private static boolean matches(String cell, String match, Object wanted) {
		if (wanted instanceof JSONArray) {
			JSONArray any = (JSONArray) wanted;
			if (any.length() == 0) {
				return true;
			}
			for (int i = 0; i < any.length(); i++) {
				if (matches(cell, match, any.opt(i))) {
					return true;
				}
			}
			return false;
		}
		String value = wanted == null || wanted == JSONObject.NULL ? "" : String.valueOf(wanted).trim();
		if (value.isEmpty()) {
			return true;
		}
		switch (match) {
		case "contains":
			return cell.contains(value);
		case "min":
		case "max":
			BigDecimal a = number(cell);
			BigDecimal b = number(value);
			if (a == null || b == null) {
				return false;
			}
			return match.equals("min") ? a.compareTo(b) >= 0 : a.compareTo(b) <= 0;
		default:
			return cell.equals(value);
		}
	}

	// ---- pages

	int pageCount(int rowCount) {
		return Math.max(1, (rowCount + rowsPerPage - 1) / rowsPerPage);
	}

	/** The view page JSON of page pn (1-based, clamped) of the shown rows. */
	JSONObject viewPage(List<Integer> shown, int pn, Map<String, String> pending) throws JSONException {
		int total = pageCount(shown.size());
		int page = Math.min(Math.max(pn, 1), total);
		List<Integer> slice = shown.subList((page - 1) * rowsPerPage, Math.min(page * rowsPerPage, shown.size()));
		JSONArray heights = new JSONArray();
		JSONArray rows = grid(slice, shown, pending, false, page == total, heights);
		if (page == total) {
			chartRows(shown, pending, rows, heights);
		}

		JSONObject detail = new JSONObject();
		detail.put("pageLayoutInfo", layout(heights));
		detail.put("cellData", new JSONObject().put("rows", rows));
		JSONObject content = new JSONObject();
		content.put("background", color("rgb(255,255,255)"));
		content.put("detail", new JSONArray().put(detail));

		JSONObject json = new JSONObject();
		json.put("reportTotalPage", total);
		json.put("currentPageIndex", page);
		json.put("showToolbar", true);
		json.put("nodeTitle", title);
		json.put("pageContent", content);
		return json;
	}

	/** The write page JSON: every shown row on one page, widget columns editable. */
	JSONObject writePage(List<Integer> shown, Map<String, String> pending) throws JSONException {
		JSONArray heights = new JSONArray();
		JSONArray rows = grid(shown, shown, pending, true, true, heights);
		JSONObject content = layout(heights);
		content.put("cellData", new JSONObject().put("rows", rows));

		JSONObject json = new JSONObject();
		json.put("reportTotalPage", 1);
		json.put("currentPageIndex", 1);
		json.put("showToolbar", true);
		json.put("nodeTitle", title);
		json.put("background", color("rgb(255,255,255)"));
		json.put("content", content);
		return json;
	}

	private JSONObject layout(JSONArray heights) throws JSONException {
		JSONArray widths = new JSONArray();
		for (int c = 0; c < columns.length(); c++) {
			widths.put(columns.optJSONObject(c).optInt("width", 80));
		}
		JSONObject layout = new JSONObject();
		layout.put("colWidth", widths);
		layout.put("rowHeight", heights);
		layout.put("colCount", columns.length());
		layout.put("rowCount", heights.length());
		layout.put("frozenRow", 0);
		layout.put("frozenColumn", 0);
		return layout;
	}

	/** The grid rows of a page; heights gets one entry per row. The total row sums all shown rows. */
	private JSONArray grid(List<Integer> slice, List<Integer> shown, Map<String, String> pending, boolean write, boolean withTotal,
			JSONArray heights) throws JSONException {
		JSONArray rows = new JSONArray();
		int n = columns.length();

		JSONObject titleCell = cell(TITLE_ROW, 0, title, titleStyle());
		titleCell.put("colSpan", n);
		rows.put(row(TITLE_ROW, new JSONArray().put(titleCell)));
		heights.put(TITLE_HEIGHT);

		JSONArray header = new JSONArray();
		for (int c = 0; c < n; c++) {
			header.put(cell(HEADER_ROW, c, columns.optJSONObject(c).optString("label"), headerStyle()));
		}
		rows.put(row(HEADER_ROW, header));
		heights.put(HEADER_HEIGHT);

		int r = FIRST_DATA_ROW;
		for (int dataRow : slice) {
			JSONArray cells = new JSONArray();
			for (int c = 0; c < n; c++) {
				JSONObject column = columns.optJSONObject(c);
				String value = value(dataRow, c, pending);
				JSONObject cell = cell(r, c, display(c, value), dataStyle(column, false));
				if (column.optBoolean("number")) {
					cell.put("isnumber", true);
				}
				JSONObject widget = column.optJSONObject("widget");
				if (write && widget != null) {
					JSONObject copy = new JSONObject(widget.toString());
					copy.put("value", value);
					cell.put("widget", copy);
					if (column.optBoolean("present")) {
						cell.put("present", true);
					}
				}
				cells.put(cell);
			}
			rows.put(row(r++, cells));
			heights.put(ROW_HEIGHT);
		}

		JSONObject total = definition.optJSONObject("total");
		if (total != null && withTotal) {
			JSONArray cells = new JSONArray();
			cells.put(cell(r, 0, total.optString("label", "合计"), dataStyle(columns.optJSONObject(0), true)));
			JSONArray sums = total.optJSONArray("sum");
			for (int i = 0; sums != null && i < sums.length(); i++) {
				int c = columnIndex(sums.optString(i));
				if (c > 0) {
					JSONObject cell = cell(r, c, format(sum(c, shown, pending)), dataStyle(columns.optJSONObject(c), true));
					cell.put("isnumber", true);
					cells.put(cell);
				}
			}
			rows.put(row(r, cells));
			heights.put(ROW_HEIGHT);
		}
		return rows;
	}

	/** After the last page's rows, one row per "charts" entry, its cell spanning the columns. */
	private void chartRows(List<Integer> shown, Map<String, String> pending, JSONArray rows, JSONArray heights) throws JSONException {
		JSONArray charts = definition.optJSONArray("charts");
		for (int i = 0; charts != null && i < charts.length(); i++) {
			JSONObject chart = charts.getJSONObject(i);
			int r = heights.length();
			JSONObject cell = cell(r, 0, "", new JSONObject());
			cell.put("colSpan", columns.length());
			cell.put("value", chartValue(chart, shown, pending, name + "_chart" + i));
			rows.put(row(r, new JSONArray().put(cell)));
			heights.put(chart.optInt("height", 200));
		}
	}

	/**
	 * A "simplechart" value from a chart definition {"title", "plotType", "category": column,
	 * "series": [{"name", "column"}], ("label": data label, "legend": position code, "yTitle")}:
	 * its categories are the category column's values in the shown rows, each series' value in a
	 * category the sum of its column over those rows (null when none is a number); a series may
	 * ask for the values' "agg": "avg" or the "first" text (a date), carry a second value ("x"
	 * column) and a size ("size" column) for scatter and bubble plots or an end ("end" column) for
	 * Gantt spans, and take a "renderer" and "axis" in a custom plot. The plot's own settings are
	 * in plotSettings; "highlight" {"series", "below", "color"} colours the points under a value.
	 */
	JSONObject chartValue(JSONObject chart, List<Integer> shown, Map<String, String> pending, String chartID) throws JSONException {
		int categoryColumn = columnIndex(chart.getString("category"));
		List<String> categories = new ArrayList<String>();
		for (int dataRow : shown) {
			String category = value(dataRow, categoryColumn, pending);
			if (!categories.contains(category)) {
				categories.add(category);
			}
		}
		JSONArray series = new JSONArray();
		JSONArray definitions = chart.getJSONArray("series");
		for (int s = 0; s < definitions.length(); s++) {
			JSONObject definition = definitions.getJSONObject(s);
			String agg = definition.optString("agg", "sum");
			JSONObject one = new JSONObject().put("seriesName", definition.getString("name"))
					.put("values", seriesValues(definition.getString("column"), agg, categoryColumn, categories, shown, pending));
			String[][] more = {{"x", "xValues"}, {"size", "sizeValues"}, {"end", "endValues"}};
			for (String[] key : more) {
				if (definition.has(key[0])) {
					one.put(key[1], seriesValues(definition.getString(key[0]), agg, categoryColumn, categories, shown, pending));
				}
			}
			series.put(one);
		}
		// every glyph's options carry its "info" (background, border, alpha), empty for the defaults
		JSONObject plot = new JSONObject().put("plotType", chart.getString("plotType")).put("categories", new JSONArray(categories))
				.put("series", series).put("info", new JSONObject());
		if (chart.has("label")) {
			JSONObject contents = new JSONObject().put("attrType", "AttrContents").put("attr", new JSONObject().put("seriesLabel", chart.getString("label")));
			plot.put("conditionCollection", new JSONObject().put("defaultAttr", new JSONObject().put("attrList", new JSONArray().put(contents))));
		}
		if (chart.has("yTitle")) {
			plot.put("yAxis", new JSONObject().put("title", chart.getString("yTitle")).put("info", new JSONObject()));
		}
		plotSettings(chart, plot, categories, series);
		if (chart.has("map")) {
			mapPlot(chart, shown, pending, plot);
		}
		JSONObject attr = new JSONObject();
		if (chart.has("addressName")) {
			attr.put("plotGlyph", gisPlot(chart, shown, pending, plot));
		}
		attr.put("title", new JSONObject().put("text", chart.optString("title")).put("textAttr", new JSONObject().put("font", font(12, true)))
				.put("info", new JSONObject()));
		attr.put("legend", new JSONObject().put("position", chart.optInt("legend", 4)).put("visible", chart.optBoolean("legendVisible", true))
				.put("info", new JSONObject()));
		attr.put("plot", plot);
		return new JSONObject().put("type", "simplechart").put("chartID", chartID).put("actionModel", 1).put("autoRefreshTime", 0)
				.put("chartAttr", attr);
	}

	/**
	 * A map chart's plot ({"map": the top map, "layer": the column naming the map each row's area
	 * lies on, "bands": value bands with their colours, "links": {area: [hyperlinks]}}): one series
	 * per map, the top one first, each area's value the sum of the series column over its rows on
	 * that map; an area drills down to the map of its own name when rows lie on that.
	 */
	private void mapPlot(JSONObject chart, List<Integer> shown, Map<String, String> pending, JSONObject plot) throws JSONException {
		int areaColumn = columnIndex(chart.getString("category"));
		int layerColumn = columnIndex(chart.getString("layer"));
		JSONObject definition = chart.getJSONArray("series").getJSONObject(0);
		int valueColumn = columnIndex(definition.getString("column"));
		List<String> maps = new ArrayList<String>();
		maps.add(chart.getString("map"));
		for (int dataRow : shown) {
			if (!maps.contains(value(dataRow, layerColumn, pending))) {
				maps.add(value(dataRow, layerColumn, pending));
			}
		}
		JSONArray categories = plot.getJSONArray("categories");
		JSONObject links = chart.optJSONObject("links");
		JSONArray series = new JSONArray();
		for (String map : maps) {
			JSONArray values = new JSONArray();
			JSONArray points = new JSONArray();
			for (int c = 0; c < categories.length(); c++) {
				String area = categories.getString(c);
				BigDecimal sum = null;
				for (int dataRow : shown) {
					BigDecimal v = value(dataRow, layerColumn, pending).equals(map) && value(dataRow, areaColumn, pending).equals(area)
							? number(value(dataRow, valueColumn, pending)) : null;
					sum = v == null ? sum : sum == null ? v : sum.add(v);
				}
				values.put(sum == null ? JSONObject.NULL : sum);
				JSONObject point = new JSONObject().put("mapAreaValue", new JSONObject().put("titleValues",
						new JSONArray().put(new JSONObject().put("title", definition.getString("name")).put("value", sum == null ? 0 : sum))));
				if (maps.contains(area)) {
					point.put("layerTo", area);
				}
				if (links != null && links.has(area)) {
					point.put("hyperlink", links.getJSONArray(area));
				}
				points.put(point);
			}
			series.put(new JSONObject().put("seriesName", map).put("values", values).put("dataPoints", points));
		}
		plot.put("mapName", chart.getString("map")).put("series", series).put("mapAreaColor", new JSONObject().put("bands", chart.optJSONArray("bands")));
	}

	/**
	 * A GIS chart's points ({"addressName": the column naming each address, "tooltip", "links":
	 * {name: [hyperlinks]}}): one marker per address, with its name, its value in the series
	 * column and, as JSON text, its links.
	 */
	private JSONObject gisPlot(JSONObject chart, List<Integer> shown, Map<String, String> pending, JSONObject plot) throws JSONException {
		int addressColumn = columnIndex(chart.getString("category"));
		int nameColumn = columnIndex(chart.getString("addressName"));
		JSONArray categories = plot.getJSONArray("categories");
		JSONObject series = plot.getJSONArray("series").getJSONObject(0);
		JSONObject links = chart.optJSONObject("links");
		JSONArray points = new JSONArray();
		for (int c = 0; c < categories.length(); c++) {
			String address = categories.getString(c);
			String name = "";
			for (int dataRow : shown) {
				if (value(dataRow, addressColumn, pending).equals(address)) {
					name = value(dataRow, nameColumn, pending);
					break;
				}
			}
			JSONObject titleValue = new JSONObject().put("title", series.getString("seriesName")).put("value", series.getJSONArray("values").opt(c));
			points.put(new JSONObject().put("categoryName", address).put("addressName", name)
					.put("mapAreaValue", new JSONObject().put("titleValues", new JSONArray().put(titleValue)))
					.put("hyperlink", links != null && links.has(name) ? links.getJSONArray(name).toString() : ""));
		}
		return new JSONObject().put("addressType", true).put("hotTooltipStyle", new JSONObject().put("seriesLabel", chart.optString("tooltip")))
				.put("seriesList", new JSONArray().put(new JSONObject().put("dataPoints", points)));
	}

	/** A column's value in each category over the shown rows: their sum, average or first text; null without any. */
	private JSONArray seriesValues(String column, String agg, int categoryColumn, List<String> categories, List<Integer> shown,
			Map<String, String> pending) throws JSONException {
		int c = columnIndex(column);
		JSONArray values = new JSONArray();
		for (String category : categories) {
			Object result = null;
			BigDecimal sum = null;
			int count = 0;
			for (int dataRow : shown) {
				if (!value(dataRow, categoryColumn, pending).equals(category)) {
					continue;
				}
				if ("first".equals(agg)) {
					result = result != null ? result : value(dataRow, c, pending);
					continue;
				}
				BigDecimal v = number(value(dataRow, c, pending));
				if (v != null) {
					sum = sum == null ? v : sum.add(v);
					count++;
				}
			}
			if (sum != null) {
				result = "avg".equals(agg) ? sum.divide(BigDecimal.valueOf(count), 2, BigDecimal.ROUND_HALF_UP) : sum;
			}
			values.put(result == null ? JSONObject.NULL : result);
		}
		return values;
	}

	/** The settings a plot type needs beside its series, worked out from the definition and the values. */
	private void plotSettings(JSONObject chart, JSONObject plot, List<String> categories, JSONArray series) throws JSONException {
		String type = chart.getString("plotType");
		if (type.equals("RadarPlotGlyph")) {
			// the spokes run from 0 to the greatest value rounded up to a step of 1, 2 or 5 times a power of ten
			double max = 0;
			for (int s = 0; s < series.length(); s++) {
				JSONArray values = series.getJSONObject(s).getJSONArray("values");
				for (int i = 0; i < values.length(); i++) {
					max = Math.max(max, values.optDouble(i, 0));
				}
			}
			double unit = niceStep(max / 5);
			plot.put("radarAxisGlyph", new JSONObject().put("categories", new JSONArray(categories)).put("minValue", 0)
					.put("maxValue", Math.ceil(max / unit) * unit).put("mainUnit", unit).put("info", new JSONObject()));
			plot.put("isFilled", chart.optBoolean("filled")).put("intervalColor", chart.optString("intervalColor"));
		} else if (type.equals("RangePlotGlyph")) {
			plot.put("rangeAxisGlyph", new JSONObject().put("info", new JSONObject())).put("seriesWidth", 6);
		} else if (type.equals("MeterPlotGlyph")) {
			plot.put("meterStyle", chart.getJSONObject("meter"));
		} else if (type.equals("GanttPlotGlyph")) {
			plot.put("xAxis", new JSONObject().put("reversed", true).put("info", new JSONObject()));
		}
		if (chart.has("alpha")) {
			// the series' shapes let what lies under them show through
			JSONObject collection = plot.optJSONObject("conditionCollection");
			if (collection == null) {
				collection = new JSONObject().put("defaultAttr", new JSONObject().put("attrList", new JSONArray()));
				plot.put("conditionCollection", collection);
			}
			collection.getJSONObject("defaultAttr").getJSONArray("attrList")
					.put(new JSONObject().put("attrType", "AttrAlpha").put("attr", new JSONObject().put("alpha", chart.getDouble("alpha"))));
		}
		JSONArray conditions = new JSONArray();
		if (type.equals("CustomPlotGlyph")) {
			// each series drawn by its renderer (1 bars, 2 a line) on its axis
			plot.put("secondAxis", new JSONObject().put("info", new JSONObject()));
			JSONArray definitions = chart.getJSONArray("series");
			for (int s = 0; s < definitions.length(); s++) {
				JSONObject definition = definitions.getJSONObject(s);
				JSONArray attrs = new JSONArray().put(new JSONObject().put("attrType", "AttrAxisPosition")
						.put("attr", new JSONObject().put("axisPosition", definition.optString("axis", "LEFT"))));
				conditions.put(new JSONObject().put("conditionAttrType", "CustomAttr").put("renderer", definition.optInt("renderer", 1))
						.put("attrList", attrs).put("ConditionDataSeries", new JSONArray().put(s)));
			}
		}
		JSONObject highlight = chart.optJSONObject("highlight");
		if (highlight != null) {
			// the points of the series under the value, found in the values served
			int s = highlight.getInt("series");
			JSONArray values = series.getJSONObject(s).getJSONArray("values");
			JSONArray points = new JSONArray();
			for (int i = 0; i < values.length(); i++) {
				if (!values.isNull(i) && values.optDouble(i) < highlight.getDouble("below")) {
					points.put(new JSONObject().put("series", s).put("category", i));
				}
			}
			String color = highlight.getString("color");
			JSONArray attrs = new JSONArray()
					.put(new JSONObject().put("attrType", "AttrColor").put("attr", new JSONObject().put("seriesColor", color)))
					.put(new JSONObject().put("attrType", "AttrBackground").put("attr", new JSONObject().put("seriesBackground",
							new JSONObject().put("backgroundType", "ColorBackground").put("color", color))));
			conditions.put(new JSONObject().put("attrList", attrs).put("ConditionDataPoint", points));
		}
		if (conditions.length() > 0 || type.equals("CustomPlotGlyph")) {
			JSONObject collection = plot.optJSONObject("conditionCollection");
			if (collection == null) {
				collection = new JSONObject();
				plot.put("conditionCollection", collection);
			}
			collection.put("conditionAttrList", conditions);
			if (type.equals("CustomPlotGlyph")) {
				JSONObject defaultAttr = collection.optJSONObject("defaultAttr");
				collection.put("defaultAttr", (defaultAttr == null ? new JSONObject() : defaultAttr).put("conditionAttrType", "CustomAttr").put("renderer", 1));
			}
		}
	}

	/** 1, 2 or 5 times the power of ten at or above rough. */
	private static double niceStep(double rough) {
		if (rough <= 0) {
			return 1;
		}
		double magnitude = Math.pow(10, Math.floor(Math.log10(rough)));
		double residual = rough / magnitude;
		return (residual <= 1 ? 1 : residual <= 2 ? 2 : residual <= 5 ? 5 : 10) * magnitude;
	}

	/** The text a cell shows for its value: a dictionary's text, an attachment count, or the value. */
	String display(int c, String value) {
		JSONObject column = columns.optJSONObject(c);
		JSONObject widget = column.optJSONObject("widget");
		if (widget != null && "multifile".equals(widget.optString("type"))) {
			int count = value.isEmpty() ? 0 : value.split(",").length;
			return count == 0 ? "" : "已上传" + count + "张图片";
		}
		if (column.optBoolean("present") && widget != null) {
			JSONObject attr = widget.optJSONObject("controlAttr");
			JSONArray data = attr != null ? attr.optJSONArray("data") : null;
			for (int i = 0; data != null && i < data.length(); i++) {
				if (data.optJSONObject(i).optString("value").equals(value)) {
					return data.optJSONObject(i).optString("text");
				}
			}
		}
		return value;
	}

	private String value(int dataRow, int c, Map<String, String> pending) {
		String key = dataRow + "," + c;
		return pending != null && pending.containsKey(key) ? pending.get(key) : values.get(dataRow)[c];
	}

	private BigDecimal sum(int c, List<Integer> shown, Map<String, String> pending) {
		BigDecimal sum = BigDecimal.ZERO;
		for (int dataRow : shown) {
			BigDecimal v = number(value(dataRow, c, pending));
			if (v != null) {
				sum = sum.add(v);
			}
		}
		return sum;
	}

	// ---- fill-in

	/**
	 * Reads the cells of a reportXML into pending ("dataRow,col" -> value). Only widget columns of
	 * shown data rows are taken; the rest is left alone. Returns how many cells were taken.
	 */
	int apply(String reportXML, List<Integer> shown, Map<String, String> pending) {
		if (reportXML == null || reportXML.trim().isEmpty()) {
			return 0;
		}
		if (!reportXML.contains("<WorkBook>")) {
			throw new IllegalArgumentException("reportXML不是WorkBook");
		}
		int taken = 0;
		Matcher cell = XML_CELL.matcher(reportXML);
		while (cell.find()) {
			int c = Integer.parseInt(cell.group(1));
			int r = Integer.parseInt(cell.group(2));
			String text = cell.group(3) == null ? "" : cell.group(3).trim();
			String value = URLDecoder.decode(text, StandardCharsets.UTF_8);
			int index = r - FIRST_DATA_ROW;
			JSONObject column = column(c);
			if (column != null && column.has("widget") && index >= 0 && index < shown.size()) {
				pending.put(shown.get(index) + "," + c, value);
				taken++;
			}
		}
		return taken;
	}

	/** The cells cal_write_cell sends back: the total row's sums, as {"col","row","cv","pv"}. */
	JSONArray recalculate(List<Integer> shown, Map<String, String> pending) throws JSONException {
		JSONArray array = new JSONArray();
		JSONObject total = definition.optJSONObject("total");
		JSONArray sums = total != null ? total.optJSONArray("sum") : null;
		for (int i = 0; sums != null && i < sums.length(); i++) {
			int c = columnIndex(sums.optString(i));
			if (c > 0) {
				String sum = format(sum(c, shown, pending));
				JSONObject cell = new JSONObject();
				cell.put("col", c);
				cell.put("row", FIRST_DATA_ROW + shown.size());
				cell.put("cv", sum);
				cell.put("pv", sum);
				array.put(cell);
			}
		}
		return array;
	}

	/** The columns' "verify" rules ({"required"}, {"min","max"}, "message") over the shown rows. */
	List<Failure> verify(List<Integer> shown, Map<String, String> pending) {
		List<Failure> failures = new ArrayList<Failure>();
		for (int c = 0; c < columns.length(); c++) {
			JSONObject column = columns.optJSONObject(c);
			JSONObject rule = column.optJSONObject("verify");
			if (rule == null) {
				continue;
			}
			Failure failure = new Failure(rule.optString("message", column.optString("label") + "填写不符合要求"));
			for (int i = 0; i < shown.size(); i++) {
				String value = value(shown.get(i), c, pending).trim();
				boolean bad = rule.optBoolean("required") && value.isEmpty();
				if (!value.isEmpty() && (rule.has("min") || rule.has("max") || column.optBoolean("number"))) {
					BigDecimal number = number(value);
					bad = number == null
							|| (rule.has("min") && number.compareTo(new BigDecimal(rule.optString("min"))) < 0)
							|| (rule.has("max") && number.compareTo(new BigDecimal(rule.optString("max"))) > 0);
				}
				if (bad) {
					failure.cells.add(cellName(c, FIRST_DATA_ROW + i));
				}
			}
			if (!failure.cells.isEmpty()) {
				failures.add(failure);
			}
		}
		return failures;
	}

	/** Keeps the pending values as the report's values and empties pending. */
	void commit(Map<String, String> pending) {
		for (Iterator<Map.Entry<String, String>> it = pending.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, String> entry = it.next();
			String[] key = entry.getKey().split(",");
			values.get(Integer.parseInt(key[0]))[Integer.parseInt(key[1])] = entry.getValue();
			it.remove();
		}
	}

	/** The kept value of a data row's column, by column key (for checks from outside). */
	String keptValue(int dataRow, String key) {
		return values.get(dataRow)[columnIndex(key)];
	}

	// ---- helpers

	/** "A1" names column 0, row 0. */
	static String cellName(int col, int row) {
		StringBuilder letters = new StringBuilder();
		for (int c = col + 1; c > 0; c = (c - 1) / 26) {
			letters.insert(0, (char) ('A' + (c - 1) % 26));
		}
		return letters.toString() + (row + 1);
	}

	static BigDecimal number(String text) {
		try {
			return new BigDecimal(text.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String format(BigDecimal number) {
		return number.signum() == 0 ? "0" : number.stripTrailingZeros().toPlainString();
	}

	private static JSONObject row(int r, JSONArray cells) throws JSONException {
		return new JSONObject().put("row", r).put("cells", cells);
	}

	private static JSONObject cell(int r, int c, String text, JSONObject style) throws JSONException {
		JSONObject cell = new JSONObject();
		cell.put("row", r);
		cell.put("col", c);
		cell.put("rowSpan", 1);
		cell.put("colSpan", 1);
		cell.put("text", text);
		cell.put("style", style);
		return cell;
	}

	private static JSONObject color(String rgb) throws JSONException {
		return new JSONObject().put("backgroundType", "ColorBackground").put("color", rgb);
	}

	private static JSONObject font(int size, boolean bold) throws JSONException {
		JSONObject font = new JSONObject().put("size", size).put("color", "rgb(0,0,0)");
		if (bold) {
			font.put("bold", true);
		}
		return font;
	}

	private static JSONObject titleStyle() throws JSONException {
		return new JSONObject().put("font", font(14, true)).put("ha", 0);
	}

	private static JSONObject headerStyle() throws JSONException {
		return new JSONObject().put("border", new JSONObject().put("b1", true)).put("background", color("rgb(221,235,247)"))
				.put("font", font(11, true)).put("ha", 0);
	}

	/** Text left, numbers right (ha 2 / 4). */
	private static JSONObject dataStyle(JSONObject column, boolean bold) throws JSONException {
		boolean number = column != null && column.optBoolean("number");
		return new JSONObject().put("border", new JSONObject().put("b1", true)).put("font", font(10, bold))
				.put("ha", number ? 4 : 2).put("pl", 2).put("pr", 2);
	}
}
