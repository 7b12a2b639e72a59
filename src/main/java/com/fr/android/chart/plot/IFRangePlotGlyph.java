/*
 * Lays out a range chart: every category gets its own horizontal copy of the range axis, spaced
 * evenly down the plot, and each non-null data point is drawn as a thin bar at its value on that
 * category's axis. layoutAxisGlyph must run before layoutDataSeriesGlyph, because the latter reads
 * the axis for category i from rangeAxisGlyphList by that index. refreshAxisGlyph sets the value
 * range on the template axis that each per-category clone is made from.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.axis.IFRangeAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IFRangePlotGlyph extends IFPlotGlyph {
    /**
     * Width of every value bar in plot units; 2 unless the JSON gives a value.
     */
    private double seriesWidth = 2;
    /**
     * Template axis that holds the range and style; each category draws from its own clone of it.
     */
    private IFRangeAxisGlyph rangeAxisGlyph;
    /**
     * One axis per category, indexed by category, rebuilt by each layoutAxisGlyph call.
     */
    private List rangeAxisGlyphList = new ArrayList();


    public IFRangePlotGlyph(JSONObject jo, IFChartGlyph cg) {
        super(jo);
        seriesWidth = jo.optDouble("seriesWidth", seriesWidth);
        rangeAxisGlyph = new IFRangeAxisGlyph(jo.optJSONObject("rangeAxisGlyph"));
    }

    public IFRangePlotGlyph() {
     // default constructor
    }

    @Override
    public void layoutAxisGlyph() {
        // Cleared first so that repeated layouts do not append a second set of axes.
        rangeAxisGlyphList.clear();
        int categoryCount = getCategoryCount();
        double plotH = getBounds().getHeight();
        double plotW = getBounds().getWidth();

        // The maximum height of each axis Glyph is 50
        double rangeAGHeight = ((plotH / (categoryCount * 2) > 50) ? 50 : plotH / (categoryCount * 2));

        for (int i = 0; i < categoryCount; i++) {
            // Centre each axis on its evenly spaced position in the plot.
            double rangeAGy = (i + 1) * plotH / (categoryCount + 1) - rangeAGHeight / 2;
            double x1 = getBounds().getX();
            double y1 = getBounds().getY() + rangeAGy;
            IFChartRect rect = new IFChartRect(x1, y1, plotW, rangeAGHeight);
            IFRangeAxisGlyph glyph = new IFRangeAxisGlyph();
            try {
                // Cloning gives each category its own bounds. If cloning fails, the plain axis
                // created above is used instead of the template.
                glyph = (IFRangeAxisGlyph) rangeAxisGlyph.clone();
            } catch (CloneNotSupportedException e) {
                IFLogger.error(e.getMessage(), e);
            }

            glyph.dealPlotBoundsWithAxisLabel(rect);
            glyph.setPlotZeroBounds(getBounds());
            glyph.init(rect, plotH);
            glyph.calculateAxisLengthUnit();
            rangeAxisGlyphList.add(glyph);
        }
    }

    /**
     * Creates the shape of each data point, category by category and then series by series.
     */
    @Override
    public void layoutDataSeriesGlyph() {
        for (int i = 0; i < getCategoryCount(); i++) {
            for (int j = 0; j < getSeriesSize(); j++) {
                IFDataSeries ds = getSeries(j);
                IFDataPoint dp = ds.getDataPoint(i);
                // Null values produce no bar. The bar spans the full axis height and is centred on
                // the value's point, which is converted from axis coordinates by adding the axis
                // origin.
                if (dp.isValueIsNull() == false) {
                    IFRangeAxisGlyph glyph = (IFRangeAxisGlyph) rangeAxisGlyphList.get(i);
                    IFPoint2D temp = glyph.getPoint2D(dp.getValue());
                    double valueH = glyph.getBounds().getHeight();
                    double x2 = glyph.getBounds().getX();
                    double y2 = glyph.getBounds().getY();
                    IFChartRect value_rec = new IFChartRect(temp.getX() + x2 - seriesWidth / 2, temp.getY() + y2 - valueH / 2, seriesWidth, valueH);
                    IFShapeGlyph value_shape = new IFShapeGlyph(value_rec);
                    this.getAnimationsShapes().addShapes(value_rec);
                    value_rec.setIs4RangePlot(true);
                    value_shape.getGeneralInfo().dealCondition(getConditionCollection(), dp, createColors4Series());
                    dp.setDrawImpl(value_shape);
                    dealDataPointLabel(dp);
                }
            }
        }
        // Label bounds are settled only after every point has its label.
        dealLabelBoundsInOrder();
    }

    @Override
    public void refreshAxisGlyph() {
        // The old range is reset before a new one is computed from the data, so stale limits do
        // not carry over.
        rangeAxisGlyph.resetOldMinMax();
        rangeAxisGlyph.initMinMaxValue(getMinValueFromData(rangeAxisGlyph.isLog(), "LEFT"), getMaxValueFromData("LEFT"));
    }

    @Override
    protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension preDimension, IFChartRect dataPointBounds, IFPosition pos) {
        // Labels above or below the bar are centred on it with a gap of 2. Any other position puts
        // the label 2 to the right of the bar, centred vertically.
        double x = dataPointBounds.getX() + (dataPointBounds.getWidth() - preDimension.getWidth()) / 2;
        double y = 0;
        double gap = 2;

        if (IFPosition.TOP == pos) {
            y = dataPointBounds.getY() - preDimension.getHeight() - gap;
        } else if (IFPosition.BOTTOM == pos) {
            y = dataPointBounds.getY() + dataPointBounds.getHeight() + gap;
        } else {
            x = dataPointBounds.getX() + dataPointBounds.getWidth() + gap;
            y = dataPointBounds.getY() + (dataPointBounds.getHeight() - preDimension.getHeight()) / 2;
        }

        return new IFChartRect(x, y, preDimension.getWidth(), preDimension.getHeight());
    }


    @Override
    public void draw(Canvas canvas, Paint paint) {
        super.paint(canvas, paint);
        paint.setColor(Color.BLACK);
        // The grid is drawn in black on top of the plot background.
        drawAxisGird(canvas, paint);
        //The first two steps are to paint axis and gird, which are the backgrounds of the shape.
        //The last step is to paint shape.

        if (rangeAxisGlyphList != null && rangeAxisGlyphList.size() > 0) {
            for (int i = 0; i < rangeAxisGlyphList.size(); i++) {
                IFRangeAxisGlyph rag = (IFRangeAxisGlyph) rangeAxisGlyphList.get(i);
                // Move the canvas to the axis bounds while the axis draws itself.
                canvas.translate((float)rag.getBounds().getX(), (float)rag.getBounds().getY());
                rag.draw(canvas, paint);
                // Translate back, so the next axis and the shapes drawn by super.draw use plot
                // coordinates.
                canvas.translate(-(float)rag.getBounds().getX(), -(float)rag.getBounds().getY());
            }
        }

        super.draw(canvas, paint);
    }

    private void drawAxisGird(Canvas canvas, Paint paint) {
        if (rangeAxisGlyphList != null && rangeAxisGlyphList.size() > 0) {
            for (int i = 0; i < rangeAxisGlyphList.size(); i++) {
                IFRangeAxisGlyph rag = (IFRangeAxisGlyph) rangeAxisGlyphList.get(i);
                rag.drawAxisGrid(canvas, paint);
            }
        }
    }
}
