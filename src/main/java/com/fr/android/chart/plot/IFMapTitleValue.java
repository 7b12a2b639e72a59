package com.fr.android.chart.plot;

/**
 * One line of a map area's tip: a title and its value.
 */
public class IFMapTitleValue {
	private final String title;
	private final double value;

	public IFMapTitleValue(String title, double value) {
		this.title = title;
		this.value = value;
	}

	public String getTitle() {
		return title;
	}

	public double getValue() {
		return value;
	}
}
