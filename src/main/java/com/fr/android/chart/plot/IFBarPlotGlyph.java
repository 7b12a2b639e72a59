package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * Bars: in each category's unit (less a margin on both sides) the series' bars stand side by
 * side, overlapping by seriesOverlapPercent, or one on the other when stacked; each runs from the
 * value axis' cross value (or the stack below it) to its value. Options: {"stacked",
 * "seriesOverlapPercent" (0)}.
 */
public abstract class IFBarPlotGlyph extends IFCategoryPlotGlyph {
	/** share of a category's unit left empty on each side of its bars */
	private static final double CATEGORY_MARGIN = 0.15;

	protected IFCubic threeDBase = new IFCubic();
	private boolean stacked;
	private double seriesOverlapPercent;

	public IFBarPlotGlyph() {
	}

	public IFBarPlotGlyph(JSONObject options) {
		super(options);
		if (options != null) {
			stacked = options.optBoolean("stacked");
			seriesOverlapPercent = Math.max(-1, Math.min(0.9, options.optDouble("seriesOverlapPercent", 0)));
		}
	}

	@Override
	public boolean isStacked() {
		return stacked;
	}

	/** The bar of series ds in category categoryIndex, in the plot's pixels. */
	public IFChartRect getBarShape(IFDataSeries ds, IFCategoryPlotGlyph plot, int categoryIndex, IFBarDataWithAxisGlyph data) {
		IFCategoryAxisGlyph categoryAxis = (IFCategoryAxisGlyph) data.categoryAxisGlyph;
		IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) data.valueAxisGlyph;
		IFDataPoint dataPoint = ds.getDataPoint(categoryIndex);
		double unit = categoryAxis.getUnitLength();
		double group = unit * (1 - CATEGORY_MARGIN * 2);
		double start = categoryAxis.getCategoryStart(categoryIndex) + unit * CATEGORY_MARGIN;
		double value = dataPoint.getValue();
		double base, top, width, offset;
		if (isStacked()) {
			width = group;
			offset = 0;
			base = plot.getPreSum4Bar(ds.getSeriesIndex(), categoryIndex, value < 0);
			top = base + value;
		} else {
			int count = Math.max(1, data.seriesCount);
			width = group / (count - (count - 1) * seriesOverlapPercent);
			offset = data.seriesIndex * width * (1 - seriesOverlapPercent);
			base = valueAxis.getCrossValue();
			top = value;
		}
		double from = valueAxis.valueToPixel(base);
		double to = valueAxis.valueToPixel(top);
		if (isHorizontal) {
			return new IFChartRect(Math.min(from, to), start + offset, Math.abs(to - from), width);
		}
		return new IFChartRect(start + offset, Math.min(from, to), width, Math.abs(to - from));
	}

	/** Where the bar of a value grows from: the pixel of its base on the value axis. */
	protected double getBarBase(IFDataSeries ds, IFCategoryPlotGlyph plot, int categoryIndex, IFBarDataWithAxisGlyph data) {
		IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) data.valueAxisGlyph;
		IFDataPoint dataPoint = ds.getDataPoint(categoryIndex);
		double base = isStacked() ? plot.getPreSum4Bar(ds.getSeriesIndex(), categoryIndex, dataPoint.getValue() < 0) : valueAxis.getCrossValue();
		return valueAxis.valueToPixel(base);
	}

	// ---- 3D: the plot's depth is taken from its bounds before the axes are laid out

	protected void resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph() {
		placeAxes();
		if (!(this instanceof IFPlot3DGlyph)) {
			return;
		}
		IFPlot3DGlyph plot3D = (IFPlot3DGlyph) this;
		IFChartRect area = getBounds();
		plot3D.set3DDeepBase((int) (area.getWidth() / Math.max(1, getCategoryCount())));
		int deep = get3DDeep(plot3D);
		IFProjection projection = plot3D.getProjection();
		IFPoint2D back = projection.project(0, 0, -deep);
		area.setRect(area.getX(), area.getY() - back.getY(), area.getWidth() - back.getX(), area.getHeight() + back.getY());
		threeDBase.setProjection(projection);
		threeDBase.setDeep(deep);
	}

	protected int get3DDeep(IFPlot3DGlyph plot3DGlyph) {
		return plot3DGlyph.getDeep();
	}

	protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
		layoutAxisGlyph();
	}

	/** Room kept between the axes and the bars before the axes are scaled; none for flat bars. */
	protected void dealPlotBoundsBefore(IFChartRect area, boolean horizontal) {
	}

	/** Room kept for labels after the axes are scaled; none for flat bars. */
	protected void dealPlotBoundsAfter(IFChartRect area, boolean horizontal) {
	}

	/** A 3D plot's floor (or, horizontal, its wall). */
	protected void draw3DInfo(Canvas canvas, Paint paint) {
		if (this instanceof IFPlot3DGlyph) {
			threeDBase.draw(canvas, paint);
		}
	}

	protected void drawAxisGlyph4ThreeD(IFAxisGlyph axisGlyph, Canvas canvas, Paint paint) {
		if (axisGlyph != null) {
			axisGlyph.drawAxisGrid(canvas, paint);
			axisGlyph.draw(canvas, paint);
		}
	}

	@Override
	public IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect shapeBounds, IFPosition position) {
		return isHorizontal ? getLabelBoundsInHorizontal(dim, shapeBounds, position) : getLabelBoundsInVertical(dim, shapeBounds, position);
	}

	/** A horizontal bar's label: beyond its end (OUTSIDE), or in its middle. */
	protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension labelDim, IFChartRect barRect, IFPosition position) {
		double x = position == IFPosition.OUTSIDE ? barRect.getX() + barRect.getWidth() + 2 : barRect.getCenterX() - labelDim.getWidth() / 2;
		return new IFChartRect(x, barRect.getCenterY() - labelDim.getHeight() / 2, labelDim.getWidth(), labelDim.getHeight());
	}

	/** A standing bar's label: above its top (OUTSIDE), or in its middle. */
	protected IFChartRect getLabelBoundsInVertical(IFChartDimension labelDim, IFChartRect barRect, IFPosition position) {
		double y = position == IFPosition.OUTSIDE ? barRect.getY() - labelDim.getHeight() : barRect.getCenterY() - labelDim.getHeight() / 2;
		return new IFChartRect(barRect.getCenterX() - labelDim.getWidth() / 2, y, labelDim.getWidth(), labelDim.getHeight());
	}

	// ---- for the BI chart clients

	public void setStacked(boolean stacked) {
		this.stacked = stacked;
	}

	/** Clamped as the option "seriesOverlapPercent" is. */
	public void setSeriesOverlapPercent(double seriesOverlapPercent) {
		this.seriesOverlapPercent = Math.max(-1, Math.min(0.9, seriesOverlapPercent));
	}
}
