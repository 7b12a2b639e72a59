package com.fr.android.bi.widget.table;

import java.util.List;
import java.util.Map;

/**
 * What a FineBITableView shows: its value cells, the column header tree over them, the row header
 * tree beside them and the corner's titles, with the widths of their columns.
 */
public interface FineBITableViewDataSource {
	int contentRowsCount();

	int contentColumnCount();

	/** Never null. */
	FineBITableViewColumn contentAt(int row, int column);

	int contentWidthAt(int column);

	/** The cell's link: "name" (its target) and "value" (a JSONArray of {dimension: title}). */
	Map<String, Object> linkItemAt(int row, int column);

	/** The row headers (vertical) or the column headers. */
	List<FineBITableViewColumn> headColumns(boolean vertical);

	List<FineBITableViewColumn> leftCornerColumns();

	/** The width of width slot index: the corner's columns, then the value columns. */
	int widthAt(int index);

	/** How many rows the column headers take. */
	int headDepth();
}
