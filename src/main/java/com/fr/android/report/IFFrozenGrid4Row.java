/*
 * Builds the frozen-row strip to the right of the frozen columns; only frozenRow must be non-zero
 * for the view to be built. Rows 0 to frozenRow are kept. Columns before frozenCol and rows from
 * frozenRow on get size 0, and the scroll bars are turned off.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 冻结行单元格
 */
public class IFFrozenGrid4Row extends IFAbstractGrid {

	public IFFrozenGrid4Row(Context context, org.mozilla.javascript.Context cx, Scriptable parentScope,
							JSONObject reportJSON, String sessionID, IFReportShowType reportShowType,
							IFHyperLinkDynamicHandler hyperLinkDynamicHandler, IFReportUI reportUI) {
		super(context, reportShowType, reportJSON, reportUI);

		if(this.frozenRow == 0) {
			return;
		}

		JSONObject data = reportJSON.optJSONObject("cellData");
		createPageShowViewWithJSON(context, cx, parentScope, data, sessionID, hyperLinkDynamicHandler);

		if(pageView != null) {
			pageView.setVerticalScrollBarEnabled(false);
			pageView.setHorizontalScrollBarEnabled(false);
		}
	}

	protected boolean isCellNotInGrid(JSONObject cellData) {
		int row = cellData.optInt("row");
		int rowSpan = cellData.optInt("rowSpan");
		int col = cellData.optInt("col");
		int colSpan = cellData.optInt("colSpan");

		// For example, with frozenCol 2, a cell at col 0 with colSpan 1 gives 1, which is less
		// than 2, so it is left out; a cell at col 1 gives 2 and stays. Any cell reaching below
		// the frozen rows is left out.
		return (col + colSpan < frozenCol) || (row + rowSpan > frozenRow);
	}

	protected int getStartRow() {
		return 0;
	}

	protected int getEndRow(JSONArray rowListData) {
		return  frozenRow;
	}

	protected void saveRowColumnSizeInfo(List<Integer> columnWidthList1, List<Integer> rowHeightList) {

		for(int i = 0; i < columnWidthList1.size(); i++) {
			if(i < frozenCol) {
				// Zero width for the frozen columns keeps them out of gridWidth.
				this.columnWidthList.set(i, 0);
			} else {
				this.columnWidthList.set(i, columnWidthList1.get(i));
			}

			this.gridWidth += this.columnWidthList.get(i);
		}

		for(int i = 0, len = rowHeightList.size(); i < len; i++) {
			if(i < frozenRow) {
				this.rowHeightList.set(i, rowHeightList.get(i));
			} else {
				this.rowHeightList.set(i, 0);
			}

			this.gridHeight += this.rowHeightList.get(i);
		}
	}

}
