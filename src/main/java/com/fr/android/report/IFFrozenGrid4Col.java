/*
 * Builds the frozen-column strip below the frozen rows; only frozenCol must be non-zero for the
 * view to be built. Rows run from frozenRow to the end of the row data. Columns past frozenCol and
 * rows before frozenRow get size 0, and the view's scroll bars are turned off.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid4Col extends IFAbstractGrid {

	public IFFrozenGrid4Col(Context context, org.mozilla.javascript.Context cx, Scriptable parentScope,
							JSONObject reportJSON, String sessionID,
							IFReportShowType reportShowType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
							IFReportUI reportUI) {

		super(context, reportShowType, reportJSON, reportUI);

		if(frozenCol == 0) {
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

		// For example, with frozenRow 2, a cell at row 0 with rowSpan 1 gives 1, which is less
		// than 2, so it is left out; a cell at row 1 gives 2 and stays. Any cell spanning past
		// frozenCol is left out.
		return (row + rowSpan < frozenRow) || (col + colSpan > frozenCol);
	}

	protected int getStartRow() {
		return frozenRow;
	}

	protected int getEndRow(JSONArray rowListData) {
		return rowListData.length();
	}

	protected void saveRowColumnSizeInfo(List<Integer> columnWidthList1, List<Integer> rowHeightList) {

		for(int i = 0; i < columnWidthList1.size(); i++) {
			if(i < frozenCol) {
				this.columnWidthList.set(i, columnWidthList1.get(i));
			} else {
				this.columnWidthList.set(i, 0);
			}

			this.gridWidth += this.columnWidthList.get(i);
		}

		for(int i = 0, len = rowHeightList.size(); i < len; i++) {
			if(i < frozenRow) {
				// Zero height for the frozen rows keeps them out of gridHeight.
				this.rowHeightList.set(i, 0);
			} else {
				this.rowHeightList.set(i, rowHeightList.get(i));
			}

			this.gridHeight += this.rowHeightList.get(i);
		}
	}

}
