package com.fr.android.script;

import com.fr.android.report.IFGrid;
import com.fr.android.report.IFReportContentUI;
import com.fr.android.report.IFReportUI;
import com.fr.android.ui.IFWidget;

/**
 * The "contentPane" object of a report screen that cell and widget scripts reach: paging, the
 * widgets of the page by name or cell, and the cells' values ("A1" names).
 */
public class IFJSReportObject {

	/** the grid of the shown page, when the screen knew it at the time the object was made */
	public IFGrid curLGP;

	protected IFReportContentUI report;

	public void setReport(IFReportContentUI report) {
		this.report = report;
	}

	public void gotoPage(int pageNumber) {
		if (report != null) {
			report.gotoPage(pageNumber);
		}
	}

	public void gotoNextPage() {
		if (report != null) {
			report.gotoNextPage();
		}
	}

	/** One page back. */
	public void gotoPreviousPage() {
		if (report != null) {
			report.gotoLastPage();
		}
	}

	public void gotoFirstPage() {
		if (report != null) {
			report.gotoFirstPage();
		}
	}

	public int getCurrentPageIndex() {
		IFReportUI ui = reportUI();
		return ui == null ? 0 : ui.getCurPageIndex();
	}

	public int getTotalPageNumber() {
		IFReportUI ui = reportUI();
		return ui == null ? 0 : ui.getTotalPages();
	}

	public IFWidget getWidgetByName(String widgetName) {
		return report == null ? null : report.getWidgetByName(widgetName);
	}

	public IFWidget getWidgetByCell(String cell) {
		return report == null ? null : report.getWidgetByCell(cell);
	}

	public IFWidget[] getWidgetsByName(String widgetName) {
		return report == null ? new IFWidget[0] : report.getWidgetsByName(widgetName);
	}

	/** The shown text of a cell, "" when the page has no such cell. */
	public String getCellValue(String cell) {
		IFGrid grid = grid();
		return grid == null ? "" : grid.getCellValue(cell);
	}

	public void setCellValue(String cell, String value) {
		IFGrid grid = grid();
		if (grid != null) {
			grid.setCellValue(cell, null, value);
		}
	}

	protected IFReportUI reportUI() {
		return report == null ? null : report.getReportUI();
	}

	protected IFGrid grid() {
		if (curLGP != null) {
			return curLGP;
		}
		IFReportUI ui = reportUI();
		return ui == null ? null : ui.getGrid();
	}
}
