package com.fr.android.bi.widget.table;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The data of a table client's FineBITableView, and its data source: the column header tree, the
 * row header tree, the corner's titles, the rows of value cells and the widest text of each width
 * slot (the corner's columns first, then the value columns).
 */
public class FineBITableViewDataModel implements FineBITableViewDataSource {
	/** room around a cell's text */
	private static final int PADDING_DIP = 16;
	private static final int MIN_WIDTH_DIP = 60;

	/** the table's y dimensions, as the client last set them */
	public JSONArray yDimensionViewArray;

	private List<FineBITableViewColumn> columns = new ArrayList<FineBITableViewColumn>();
	private List<FineBITableViewColumn> dimensions = new ArrayList<FineBITableViewColumn>();
	private List<FineBITableViewColumn> leftCorner = new ArrayList<FineBITableViewColumn>();
	private List<List<FineBITableViewColumn>> rows = new ArrayList<List<FineBITableViewColumn>>();
	private List<Integer> widths = new ArrayList<Integer>();

	/** Becomes the table's data source; the BI sizes are set up for the table's screen. */
	public FineBITableViewDataModel(FineBITableView tableView) {
		if (FineBIDefines.fontPaint == null) {
			FineBIDefines.init(tableView.getContext());
		}
		tableView.setDataSource(this);
	}

	public void reset() {
		columns = new ArrayList<FineBITableViewColumn>();
		dimensions = new ArrayList<FineBITableViewColumn>();
		leftCorner = new ArrayList<FineBITableViewColumn>();
		rows = new ArrayList<List<FineBITableViewColumn>>();
		widths = new ArrayList<Integer>();
	}

	/** null lists are taken as empty. */
	public void setData(List<FineBITableViewColumn> columns, List<FineBITableViewColumn> dimensions, List<FineBITableViewColumn> leftCorner,
			List<List<FineBITableViewColumn>> rows, List<Integer> widths) {
		this.columns = columns == null ? new ArrayList<FineBITableViewColumn>() : columns;
		this.dimensions = dimensions == null ? new ArrayList<FineBITableViewColumn>() : dimensions;
		this.leftCorner = leftCorner == null ? new ArrayList<FineBITableViewColumn>() : leftCorner;
		this.rows = rows == null ? new ArrayList<List<FineBITableViewColumn>>() : rows;
		this.widths = widths == null ? new ArrayList<Integer>() : widths;
	}

	@Override
	public int contentRowsCount() {
		return rows.size();
	}

	@Override
	public int contentColumnCount() {
		int count = 0;
		for (List<FineBITableViewColumn> row : rows) {
			count = Math.max(count, row.size());
		}
		return count;
	}

	/** A row shorter than the others shows empty cells at its end. */
	@Override
	public FineBITableViewColumn contentAt(int row, int column) {
		List<FineBITableViewColumn> cells = rows.get(row);
		return column < cells.size() ? cells.get(column) : new FineBITableViewColumn("");
	}

	@Override
	public int widthAt(int index) {
		int text = index < widths.size() ? widths.get(index) : 0;
		return Math.max(FineBIUtils.convertDip2Px(MIN_WIDTH_DIP), text + FineBIUtils.convertDip2Px(PADDING_DIP));
	}

	@Override
	public int contentWidthAt(int column) {
		return widthAt(leftCorner.size() + column);
	}

	@Override
	public List<FineBITableViewColumn> headColumns(boolean vertical) {
		return vertical ? dimensions : columns;
	}

	@Override
	public List<FineBITableViewColumn> leftCornerColumns() {
		return leftCorner;
	}

	@Override
	public int headDepth() {
		int depth = 0;
		for (FineBITableViewColumn column : columns) {
			depth = Math.max(depth, depth(column));
		}
		return depth;
	}

	private static int depth(FineBITableViewColumn column) {
		int depth = 0;
		for (FineBITableViewColumn sub : column.subcolumns) {
			depth = Math.max(depth, depth(sub));
		}
		return depth + 1;
	}

	/** The leaves of the tree, in order. */
	private static void leaves(List<FineBITableViewColumn> tree, List<FineBITableViewColumn> into) {
		for (FineBITableViewColumn column : tree) {
			if (column.subcolumns.isEmpty()) {
				into.add(column);
			} else {
				leaves(column.subcolumns, into);
			}
		}
	}

	/**
	 * The value's target is the title of the column's leaf header; its value one {dimension: title}
	 * per level of the row's header, the dimensions named by the corner's titles.
	 */
	@Override
	public Map<String, Object> linkItemAt(int row, int column) {
		Map<String, Object> item = new HashMap<String, Object>();
		List<FineBITableViewColumn> columnLeaves = new ArrayList<FineBITableViewColumn>();
		leaves(columns, columnLeaves);
		item.put("name", column < columnLeaves.size() ? columnLeaves.get(column).title : "");
		JSONArray value = new JSONArray();
		List<FineBITableViewColumn> rowLeaves = new ArrayList<FineBITableViewColumn>();
		leaves(dimensions, rowLeaves);
		List<FineBITableViewColumn> path = new ArrayList<FineBITableViewColumn>();
		for (FineBITableViewColumn header = row < rowLeaves.size() ? rowLeaves.get(row) : null; header != null;
				header = header.parentColumnRef == null ? null : header.parentColumnRef.get()) {
			path.add(0, header);
		}
		try {
			for (int level = 0; level < path.size() && level < leftCorner.size(); level++) {
				value.put(new JSONObject().put(leftCorner.get(level).title, path.get(level).title));
			}
		} catch (JSONException e) {
			value = new JSONArray();
		}
		item.put("value", value);
		return item;
	}
}
