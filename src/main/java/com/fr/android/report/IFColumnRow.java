package com.fr.android.report;

/**
 * Cell names as the server writes them ("A1" is column 0, row 0; "AB12" column 27, row 11).
 */
public class IFColumnRow {

	private IFColumnRow() {
	}

	/**
	 * The 0-based column of the name's letters, -1 when it has none.
	 */
	public static int colFromString(String cell) {
		if (cell == null) {
			return -1;
		}
		int col = 0;
		int i = 0;
		String name = cell.trim().toUpperCase();
		while (i < name.length() && name.charAt(i) >= 'A' && name.charAt(i) <= 'Z') {
			col = col * 26 + (name.charAt(i) - 'A' + 1);
			i++;
		}
		return col - 1;
	}

	/**
	 * The 0-based row of the name's digits, -1 when it has none.
	 */
	public static int rowFromString(String cell) {
		if (cell == null) {
			return -1;
		}
		String name = cell.trim();
		int i = 0;
		while (i < name.length() && !Character.isDigit(name.charAt(i))) {
			i++;
		}
		try {
			return Integer.parseInt(name.substring(i)) - 1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
