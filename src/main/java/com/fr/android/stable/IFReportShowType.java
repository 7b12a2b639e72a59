package com.fr.android.stable;

/**
 * How a report is opened: for viewing, or for filling in (write).
 */
public enum IFReportShowType {
	VIEW(0),
	WRITE(1);

	private final int value;

	IFReportShowType(int value) {
		this.value = value;
	}

	public int toInt() {
		return value;
	}

	/**
	 * An unknown number gives VIEW.
	 */
	public static IFReportShowType parse(int value) {
		return value == WRITE.value ? WRITE : VIEW;
	}

	/**
	 * The request's "op" value: "write" (any case) gives WRITE, anything else VIEW.
	 */
	public static IFReportShowType parseSring(String op) {
		return op != null && "write".equalsIgnoreCase(op.trim()) ? WRITE : VIEW;
	}
}
