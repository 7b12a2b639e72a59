/*
 * Lays out an area chart. For every series it computes, per category, a position along the
 * category axis plus a top pixel and a base pixel. It then builds a closed outline that runs along
 * the tops in order and back along the bases. Stacked plots take each base from the plot's sum of
 * the earlier shown series; otherwise the base is the value axis' cross value. Each non-empty
 * point also gets a square tap area around its top and a label. The outline becomes the series'
 * shape and joins the plot's animation list.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * Areas: each series filled between its values at the categories' middles and its base, the value
 * axis' cross value, or, when "stacked", the series below it. An empty cell counts as 0.
 */
public class IFAreaPlotGlyph extends IFCategoryPlotGlyph {
	private boolean stacked;

	public IFAreaPlotGlyph() {
	}

	public IFAreaPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		// With null options the plot is not stacked.
		stacked = options != null && options.optBoolean("stacked");
	}

	@Override
	protected IFDataSeries createSeries(JSONObject options) {
		// Series created here are area series. The layout below lays out only series of that type.
		return new IFDataSeries4Area(options);
	}

	@Override
	public boolean isStacked() {
		return stacked;
	}

	@Override
	public void layoutDataSeriesGlyph() {
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			if (!IFChartPaintStateType.notCalculateLayout(series.getPaintState()) && series instanceof IFDataSeries4Area) {
				dealAreaShape4PlotGlyph((IFDataSeries4Area) series, this, getxAxisGlyph(), getSeriesAxisGlyph(i));
			}
		}
		// Labels are placed only after every series has its shapes.
		dealLabelBoundsInOrder();
	}

	/** Gives the series its area and each point a tap area at its value. */
	public void dealAreaShape4PlotGlyph(IFDataSeries4Area series, IFCategoryPlotGlyph plot, IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
		IFCategoryAxisGlyph categoryAxis = (IFCategoryAxisGlyph) categoryAxisGlyph;
		IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) valueAxisGlyph;
		int count = series.getDataPointCount();
		// An empty series gets no shape instead of a path with no points.
		if (count == 0) {
			series.setDrawImpl(null);
			return;
		}
		double[] along = new double[count];
		double[] top = new double[count];
		double[] base = new double[count];
		// Half the tap square's side, so each tap area is 20 dip across.
		double hit = IFHelper.dip2px4Chart(10);
		for (int j = 0; j < count; j++) {
			IFDataPoint dataPoint = series.getDataPoint(j);
			// Example: with earlier series worth 3 and 2 in this category and a value of 4,
			// stacked, the base is the pixel of 5 and the top the pixel of 9.
			double under = plot.isStacked() ? plot.getPreSum4Area(series.getSeriesIndex(), j) : valueAxis.getCrossValue();
			along[j] = categoryAxis.getCategoryCenter(j);
			base[j] = valueAxis.valueToPixel(under);
			top[j] = valueAxis.valueToPixel(plot.isStacked() ? under + dataPoint.getValue() : dataPoint.getValue());
			// Empty points still have their top and base filled in above, so the outline keeps a
			// vertex for every category. Only the tap area and the label are left out.
			if (dataPoint.isValueIsNull()) {
				dataPoint.setDrawImpl(null);
				continue;
			}
			IFMarkerGlyph tapArea = new IFMarkerGlyph();
			tapArea.setShape(isHorizontal ? new IFChartRect(top[j] - hit, along[j] - hit, hit * 2, hit * 2)
					: new IFChartRect(along[j] - hit, top[j] - hit, hit * 2, hit * 2));
			dataPoint.setDrawImpl(tapArea);
			dealDataPointLabel(dataPoint);
		}
		IFChartGeneralPath path = new IFChartGeneralPath();
		// The path goes forward along the tops, then backward along the bases, so it encloses the
		// band between them.
		for (int j = 0; j < count; j++) {
			lineTo(path, along[j], top[j]);
		}
		for (int j = count - 1; j >= 0; j--) {
			lineTo(path, along[j], base[j]);
		}
		path.closePath();
		IFShapeGlyph area = new IFShapeGlyph(path);
		area.getGeneralInfo().dealCondition(plot.getConditionCollection(), series, plot.createColors4Series());
		// The area grows from the cross value's pixel, not from its stack base, so stacked areas
		// also grow from the axis.
		area.setGrowPivot(valueAxis.valueToPixel(valueAxis.getCrossValue()), isHorizontal);
		series.setDrawImpl(area);
		plot.getAnimationsShapes().addShapes(area.getAnimationObject());
	}

	/**
	 * along is a category position and at is a value pixel. A horizontal plot puts the value on x.
	 */
	private void lineTo(IFChartGeneralPath path, double along, double at) {
		path.lineTo((float) (isHorizontal ? at : along), (float) (isHorizontal ? along : at));
	}
}
