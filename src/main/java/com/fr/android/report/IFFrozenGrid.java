/*
 * Builds the fixed top-left corner of a report, where the frozen rows and frozen columns meet, so
 * it creates its page view only when both counts are non-zero. It keeps rows 0 to frozenRow, drops
 * any cell whose span reaches past the frozen rows or columns, and sets the size of every row and
 * column outside the corner to 0.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFFrozenGrid extends IFAbstractGrid {

	public IFFrozenGrid(Context context, org.mozilla.javascript.Context cx, Scriptable parentScope,
						JSONObject reportJSON, String sessionID,
						IFReportShowType reportShowType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler,
						IFReportUI reportUI) {
		super(context, reportShowType, reportJSON, reportUI);

		if(this.frozenRow == 0 || this.frozenCol == 0) {
			return;
		}

		JSONObject data = reportJSON.optJSONObject("cellData");
		createPageShowViewWithJSON(context, cx, parentScope, data, sessionID, hyperLinkDynamicHandler);
	}

	protected int getStartRow() {
		return 0;
	}

	protected int getEndRow(JSONArray rowListData) {
		return  frozenRow;
	}

	@Override
	protected boolean isCellNotInGrid(JSONObject cellData) {
		int row = cellData.optInt("row");
		int rowSpan = cellData.optInt("rowSpan");
		int col = cellData.optInt("col");
		int colSpan = cellData.optInt("colSpan");
		// For example, with frozenRow 2, a cell at row 1 with rowSpan 1 gives 2, which is not more
		// than 2, so it stays; with rowSpan 2 it gives 3 and is left out.
		return (row + rowSpan > frozenRow) || (col + colSpan > frozenCol);
	}

	protected void saveRowColumnSizeInfo(List<Integer> columnWidthList1, List<Integer> rowHeightList) {

		// set needs this.columnWidthList and this.rowHeightList to hold at least as many entries
		// as the lists passed in, or it throws IndexOutOfBoundsException.
		for(int i = 0; i < columnWidthList1.size(); i++) {
			this.columnWidthList.set(i, columnWidthList1.get(i));
		}

		for(int i = 0, len = rowHeightList.size(); i < len; i++) {
			this.rowHeightList.set(i, rowHeightList.get(i));
		}


		// Widths at or after frozenCol become 0, and the kept widths are added to gridWidth. For
		// example, widths 50, 60, 70 with frozenCol 2 become 50, 60, 0 and add 110.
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
				this.rowHeightList.set(i, rowHeightList.get(i));
			} else {
				this.rowHeightList.set(i, 0);
			}

			this.gridHeight += this.rowHeightList.get(i);
		}
	}

}
