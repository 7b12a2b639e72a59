/*
 * Lays out a line plot: layoutDataSeriesGlyph passes each series that is not switched off to
 * dealLine4PlotGlyph, which walks its points in category order, grows one path through the valued
 * ones and gives each a marker glyph and a label, then sets the path as the series' own glyph. The
 * line and every marker are registered with the plot's animation shapes. The nullValueBreak flag,
 * read once from the options, decides whether an empty point starts a new stroke. Legend items
 * pair each series' condition colour with its condition marker type.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.legend.marker.IFLineMarkerIcon;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

/**
 * Lines: each series a polyline through its values at the categories' middles, with a marker on
 * each point. An empty cell breaks the line unless "nullValueBreak" is false, when the line
 * joins the points beside it.
 */
public class IFLinePlotGlyph extends IFCategoryPlotGlyph {
	/**
	 * Same default as the constructor, so a plot built without options also breaks its lines at
	 * empty cells.
	 */
	private boolean nullValueBreak = true;

	public IFLinePlotGlyph() {
	}

	public IFLinePlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		if (options != null) {
			nullValueBreak = options.optBoolean("nullValueBreak", true);
		}
	}

	public boolean isNullValueBreak() {
		return nullValueBreak;
	}

	@Override
	public void layoutDataSeriesGlyph() {
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			// A switched-off series is not laid out at all; IFDataSeries.draw skips it by the same
			// test, so its old glyphs are never drawn.
			if (!IFChartPaintStateType.notCalculateLayout(series.getPaintState())) {
				dealLine4PlotGlyph(series, this, getxAxisGlyph(), getSeriesAxisGlyph(i));
			}
		}
		// Runs once, after every series has made its labels.
		dealLabelBoundsInOrder();
	}

	/** Gives the series its line and each point its marker (and tap area). */
	public void dealLine4PlotGlyph(IFDataSeries series, IFCategoryPlotGlyph plot, IFAxisGlyph categoryAxisGlyph, IFAxisGlyph valueAxisGlyph) {
		IFCategoryAxisGlyph categoryAxis = (IFCategoryAxisGlyph) categoryAxisGlyph;
		IFValueAxisGlyph valueAxis = (IFValueAxisGlyph) valueAxisGlyph;
		IFChartGeneralPath path = new IFChartGeneralPath();
		// Starts true so the first valued point opens the path with moveTo; leading empty points
		// keep it true whatever nullValueBreak is.
		boolean broken = true;
		// Half the side, in pixels, of the square each marker gets as its shape: a 10dp margin
		// around the point.
		double hit = IFHelper.dip2px4Chart(10);
		for (int j = 0; j < series.getDataPointCount(); j++) {
			IFDataPoint dataPoint = series.getDataPoint(j);
			if (dataPoint.isValueIsNull()) {
				// Clears any marker from an earlier layout so a point that is now empty is neither
				// drawn nor found.
				dataPoint.setDrawImpl(null);
				// Values 3, empty, 5 with the flag true give moveTo, moveTo: two pieces; with it
				// false broken stays false, so 5 is joined by lineTo across the gap.
				broken = broken || nullValueBreak;
				continue;
			}
			double along = categoryAxis.getCategoryCenter(j);
			double at = valueAxis.valueToPixel(dataPoint.getValue());
			// On a horizontal plot the categories run down the y axis and values along x, so the
			// two coordinates swap.
			float x = (float) (isHorizontal ? at : along);
			float y = (float) (isHorizontal ? along : at);
			if (broken) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
			broken = false;
			IFMarkerGlyph marker = new IFMarkerGlyph();
			marker.dealCondition4Line(plot.getConditionCollection(), dataPoint, plot.createColors4Series());
			marker.setShape(new IFChartRect(x - hit, y - hit, hit * 2, hit * 2));
			dataPoint.setDrawImpl(marker);
			plot.getAnimationsShapes().addShapes(marker.getMarker());
			dealDataPointLabel(dataPoint);
		}
		// Made even when every point is empty, when it is an empty path, so the series always has
		// a glyph after layout.
		IFChartFoldLine line = new IFChartFoldLine(path);
		line.getLineStyleInfo().dealCondition(plot.getConditionCollection(), series, plot.createColors4Series());
		series.setDrawImpl(line);
		plot.getAnimationsShapes().addShapes(line);
	}

	/** One item per series: its line and marker. */
	@Override
	public void initLegendItems(IFLegendGlyph legend) {
		// One item for every series, switched off or not, each carrying its index so the legend
		// can map back to the series.
		IFLegendItem[] items = new IFLegendItem[getSeriesSize()];
		for (int i = 0; i < items.length; i++) {
			IFDataSeries series = getSeries(i);
			IFChartAttrColor color = (IFChartAttrColor) getConditionCollection().getConditionAttr(new IFChartAttrColor(), series, createColors4Series());
			IFChartAttrMarkerType markerType = (IFChartAttrMarkerType) getConditionCollection().getConditionAttr(new IFChartAttrMarkerType(), series, createColors4Series());
			com.fr.android.chart.legend.marker.IFMarker marker = IFMarkerFactory.createMarker(markerType.getMarkerType());
			// createMarker may give null for a marker type; the icon is then built with no marker.
			if (marker != null) {
				marker.setBackground(com.fr.android.base.IFColorBackground.getInstance(color.getSeriesColor()));
			}
			items[i] = new IFLegendItem(series.getSeriesName(), new IFLineMarkerIcon(color.getSeriesColor(), marker), color.getSeriesColor());
			items[i].setSeriesIndex(i);
		}
		legend.setItems(items);
	}
}
