package com.fr.android.chart.axis;

import com.fr.android.stable.IFLine;

import java.math.BigDecimal;
import java.util.ArrayList;

/** Compile-only placeholder for a class of issue 9 (the other plots and maps) that the BI clients name; not a working job. */
public class IFRadarAxisGlyph {
	public void setMaxValue(double maxValue) {
		throw new UnsupportedOperationException();
	}

	public void setMinValue(int minValue) {
		throw new UnsupportedOperationException();
	}

	public void setMainGridStyle(IFLine style) {
		throw new UnsupportedOperationException();
	}

	public void setMainGridColor(int color) {
		throw new UnsupportedOperationException();
	}

	public void setMainUnit(BigDecimal unit) {
		throw new UnsupportedOperationException();
	}

	public void setCategoryLabelList(ArrayList<String> labels) {
		throw new UnsupportedOperationException();
	}

	public void setCategoryCount(int count) {
		throw new UnsupportedOperationException();
	}
}
