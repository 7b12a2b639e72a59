package com.fr.android.chart.axis;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The axis of a category plot's categories: the axis is cut into one equal unit per category,
 * its label in the middle. Labels too wide for their unit on a horizontal axis are turned.
 */
public class IFCategoryAxisGlyph extends IFAxisGlyph {
	private final List<String> categoryLabels = new ArrayList<String>();
	private int categoryCount;
	private double unitLength;

	public IFCategoryAxisGlyph(JSONObject options) {
		super(options, IFPosition.BOTTOM);
	}

	public void clearCategoryLabels() {
		categoryLabels.clear();
	}

	public void addCategoryLabel(String label) {
		categoryLabels.add(label);
	}

	/** The axis spans the categories from first to last (indexes, inclusive). */
	public void initMinMaxValue(int first, int last) {
		categoryCount = Math.max(0, last - first + 1);
	}

	public int getCategoryCount() {
		return categoryCount;
	}

	@Override
	protected List<String> getLabels() {
		return categoryLabels.size() > categoryCount ? categoryLabels.subList(0, categoryCount) : categoryLabels;
	}

	@Override
	public void dealPlotBoundsWithLabel(IFChartRect area) {
		if (!isVertical() && categoryCount > 0) {
			double unit = area.getWidth() / categoryCount;
			double widest = 0;
			textAttr.setRotation(0);
			for (String label : getLabels()) {
				widest = Math.max(widest, labelDimension(label).getWidth());
			}
			if (widest > unit) {
				textAttr.setRotation(45);
			}
		}
		super.dealPlotBoundsWithLabel(area);
	}

	@Override
	public void calculateAxisLengthUnit() {
		unitLength = categoryCount == 0 ? 0 : axisLength() / categoryCount;
	}

	/** The length of one category. */
	public double getUnitLength() {
		return unitLength;
	}

	/** Where along the axis category index's unit starts. */
	public double getCategoryStart(int index) {
		double start = axisStart() + direction() * unitLength * index;
		return direction() < 0 ? start - unitLength : start;
	}

	/** Where along the axis category index's middle is. */
	public double getCategoryCenter(int index) {
		return axisStart() + direction() * unitLength * (index + 0.5);
	}

	@Override
	protected double labelPosition(int index) {
		return getCategoryCenter(index);
	}
}
