/*
 * Models one report grid cell built from JSON. The cell holds its row and column, a hyperlink
 * handler, a content object made by IFCellContentFactory, and a background and border taken from
 * "style". drawCell paints the background, then the content (skipped when "showAsHtml" is
 * present), then the border, so the border lies over the content. Most other methods forward to
 * the content object and return a fixed default ("", null, false, true or an empty collection)
 * when the factory returned none.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.IFLinkageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCell {

	private Context context;
	private int row;
	private int column;
	private Rect rect;
	private Rect realRect;
	private IFCellContent singleCell;
	private IFCellHyperlink cellHyperlink;
	private IFCellBackground cellBackground;
	private IFCellBorder cellBorder;
	private String reportWidgetName;
	private boolean showAsHTML = false;
	private IFChartTextAttr textAttr = new IFChartTextAttr();

	public IFCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jo, Rect rect, String sessionID, float scale,
			IFHyperLinkDynamicHandler dynamicHandler) {
		this.context = context;
		// With null JSON every field keeps its default, including rect, so getRect and getRealRect
		// return null.
		if (jo != null) {
			column = jo.optInt("col");
			row = jo.optInt("row");
			// row and column must be read first because dealWithRect checks them. dealWithRect
			// changes the passed Rect in place, so rect, realRect and the Rect given to the
			// content are all one shifted object.
			this.rect = dealWithRect(rect);
			this.realRect = rect;
			cellHyperlink = new IFCellHyperlink(context, jsCx, scope, sessionID, jo, dynamicHandler);
			showAsHTML = jo.has("showAsHtml");
			// The hyperlink is built before this call because changeWithScaleAndHyperlink receives
			// it.
			createSingleCell(context, jsCx, scope, jo, rect, sessionID, scale);
			// 初始化背景和边框样式
			initStyle(jo.optJSONObject("style"));
		}
	}

	protected void createSingleCell(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject jo, Rect rect, String sessionID,
			float scale) {
		singleCell = IFCellContentFactory.createCellDraw(context, jsCx, scope, jo, rect, sessionID);
		if (singleCell != null) {
			singleCell.changeWithScaleAndHyperlink(scale, cellHyperlink);
		}
	}

	private void initStyle(JSONObject st) {
		if (st != null) {
			// A border object is made whenever "style" exists. Without a "border" entry it holds
			// no edges and draws nothing.
			cellBorder = new IFCellBorder(st.optJSONObject("border"), this.rect);
			JSONObject ob = st.optJSONObject("background");
			if (ob != null) {
				cellBackground = new IFCellBackground(st.optJSONObject("background"), this.rect);
			} else {
				cellBackground = null;
			}
		} else {
			cellBackground = null;
		}

	}

	public boolean isShowAsHTML() {
		return showAsHTML;
	}

	public void setSheetName(String name) {
		if (singleCell != null) {
			singleCell.setSheetName(name);
		}

	}

	public void setReportUI(IFReportUI reportView) {
		if (singleCell != null) {
			singleCell.setReportUI(reportView);
		}

	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	/**
	 * Prefers the content object's rectangle over the cell's own.
	 */
	public Rect getRect() {
		return singleCell == null ? rect : singleCell.getRect();
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void drawCell(Canvas canvas, Paint paint) {
		// Reset so that paint state from the previously drawn cell does not leak into this
		// background.
		paint.reset();
		if (cellBackground != null) {
			cellBackground.drawBackground(canvas, paint);
		}
		if (!isShowAsHTML()) {
			drawCellContent(canvas, paint);
		}
		if (cellBorder != null) {
			cellBorder.drawBorder(canvas, paint);
		}
	}

	private void drawCellContent(Canvas canvas, Paint paint) {
		if (paint == null) {
			paint = new Paint();
		}
		// Reset again because the background may have changed the shared paint. Content is skipped
		// for a zero-width or zero-height rect, and realRect is refreshed from the content only
		// after it has drawn.
		paint.reset();
		if (this.singleCell != null && rect.width() > 0 && rect.height() > 0) {
			singleCell.drawContent(canvas, paint, textAttr);
			realRect = singleCell.getRealRect();

		}
	}

	/**
	 * The hyperlink runs first. Linkage runs only if setCurrentReportWidgetName gave a non-empty
	 * name. The content then gets the raw touch event.
	 */
	public void clickHandler(MotionEvent e) {
		if (cellHyperlink != null) {
			cellHyperlink.doHyperlink(context);
			if (IFStringUtils.isNotEmpty(reportWidgetName)) {
				IFLinkageHelper.dealRelateAction4Phone(reportWidgetName, cellHyperlink.getRelatedList());
			}
		}
		if (singleCell != null) {
			singleCell.doClick(e);
		}

	}

	public String getErrorMsg() {
		return singleCell != null ? singleCell.getErrorMsg() : null;
	}

	public JSONObject getJSON() {
		return singleCell != null ? singleCell.getJSON() : new JSONObject();
	}

	public void setCurrentReportWidgetName(String name) {
		this.reportWidgetName = name;
	}

	public List<String> getDependence() {
		return singleCell == null ? new ArrayList<String>() : singleCell.getDependence();
	}

	public void checkSubmitData(Map<String, String> map) {
		if (singleCell != null) {
			singleCell.checkSubmitData(map);
		}
	}

	public boolean getSubmitResult(int requestCode, String resultCode, String submitMsg, IFGrid parentView) {
		return singleCell == null ? false : singleCell.getSubmitResult(requestCode, resultCode, submitMsg, parentView);
	}

	public void getSubmitResult(String resultCode, String submitMsg, IFGrid parentView) {
		if (singleCell != null) {
			singleCell.getSubmitResult(resultCode, submitMsg, parentView);
		}
	}

	public boolean hasLastStatus() {
		return singleCell == null ? true : singleCell.hasLastStatus();
	}

	public void restoreNormalEdit() {
		if (singleCell != null) {
			singleCell.restoreNormalEdit();
		}
	}

	public void setData(String data) {
		if (singleCell != null) {
			singleCell.setData(data);
		}
	}

	public void setRed() {
		if (singleCell != null) {
			singleCell.setError();
		}
	}

	public Rect getRealRect() {
		return this.realRect;
	}

	public String getCellValue() {
		return singleCell == null ? "" : singleCell.getValue();
	}

	public IFWidget getWidget() {
		return singleCell == null ? null : singleCell.getWidget();
	}

	public String getWidgetName() {
		return singleCell == null ? "" : singleCell.getWidgetName();
	}

	/**
	 * Cells in row 0 or column 0 are moved in by 1 px on the top and/or left side only. Example:
	 * row 0, column 3 turns (10,0,50,20) into (10,1,50,20). The argument itself is modified and
	 * returned.
	 */
	private Rect dealWithRect(Rect rect) {
		if (rect != null) {
			if (row == 0 || column == 0) {
				int offsetLeft = 0, offsetTop = 0;
				offsetLeft = column == 0 ? 1 : offsetLeft;
				offsetTop = row == 0 ? 1 : offsetTop;
				rect.set(rect.left + offsetLeft, rect.top + offsetTop, rect.right, rect.bottom);
			}
		}
		return rect;
	}

	public void setReportIndex(int index) {
		if (singleCell != null) {
			singleCell.setReportIndex(index);
		}
	}

	public void updateHyperLink(JSONObject jsonObject) {
		if (cellHyperlink != null) {
			cellHyperlink.updateHyperlinkParas(jsonObject);
		}

	}

	public String getExternalChangedValue() {
		return singleCell != null ? singleCell.getExternalChangedValue() : "";
	}

	public String getType() {
		return singleCell != null ? singleCell.getType() : "";
	}
}
