package com.fr.android.script;

import com.fr.android.report.IFColumnRow;
import com.fr.android.report.IFGrid;

/**
 * The "contentPane" of a fill-in report: besides paging and cells, scripts can check the filled
 * values and submit them. A value set from a script goes to the server like an edit.
 */
public class IFJSReportObject4Write extends IFJSReportObject {

	/** Checks the filled values on the server and shows what fails. */
	public void verifyReport() {
		if (report != null) {
			report.verifyReport();
		}
	}

	/** Submits the filled values without checking them first. */
	public void writeReport() {
		if (report != null) {
			report.writeReport();
		}
	}

	/** Checks the filled values and submits them when they pass. */
	public void verifyAndWriteReport() {
		if (report != null) {
			report.verifyAndWrite();
		}
	}

	@Override
	public void setCellValue(String cell, String value) {
		IFGrid grid = grid();
		if (grid != null) {
			grid.setCellValue(cell, null, value);
			grid.doSomeLinkAfterCellValueChangeInJS(IFColumnRow.colFromString(cell), IFColumnRow.rowFromString(cell), value);
		}
	}
}
