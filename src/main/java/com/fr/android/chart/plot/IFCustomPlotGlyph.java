/*
 * Lays out and hit-tests a combined category chart where each series picks its drawing through the
 * renderer code of its IFCustomAttr. Code 1 goes to bar2DPlotGlyph, 2 and 4 to linePlotGlyph, 3 to
 * bar2DPlotGlyphStack, and 5 and 6 to areaPlotGlyphStack. A series whose axis position is "RIGHT"
 * maps to the second value axis and any other to the primary y axis, and the axis range methods
 * and stacking sums filter series by that position. Layout runs in two passes: one counts bar
 * series, the next hands each series, with its slot index and group count, to the matching
 * sub-glyph. getDrawSequence fixes the on-screen series order, findOnMoveGlyph walks it backwards,
 * and the click and drag handlers share chooseDataPoint, dataTip and seriesIndex to move the
 * selection.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTipButton;
import com.fr.android.chart.shape.IFDataTipButton4Bar;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;

public class IFCustomPlotGlyph extends IFCategoryPlotGlyph {
    /**
     * Receives every renderer-1 series; one instance serves all of them, each call getting its own
     * slot index and group count.
     */
    private IFBar2DPlotGlyph          bar2DPlotGlyph;
    private IFLinePlotGlyph           linePlotGlyph;
    private IFBar2DPlotGlyph          bar2DPlotGlyphStack;//堆积柱形图
    /**
     * Receives renderer 5 and 6 series, which are cast to IFDataSeries4Area before being passed
     * in.
     */
    private IFAreaPlotGlyph           areaPlotGlyphStack;

    /**
     * Puts the second value axis on the right, so series positioned "RIGHT" have an axis to map
     * to. It also makes IFCustomAttr the default attribute of the condition collection; the
     * (IFCustomAttr) casts throughout this class expect getAttr to yield that type.
     */
    public IFCustomPlotGlyph() {
        this.setSecondAxisGlyph(new IFValueAxisGlyph(IFPosition.RIGHT));
        bar2DPlotGlyph = new IFBar2DPlotGlyph();
        linePlotGlyph = new IFLinePlotGlyph();
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph();
        areaPlotGlyphStack = new IFAreaPlotGlyph();

        this.getConditionCollection().setDefaultAttr(new IFCustomAttr());

    }

    /**
     * Rebuilds the four sub-glyphs from their own keys of jo, all sharing parent; optJSONObject
     * gives null for an absent key. Unlike the no-argument constructor, nothing here sets the
     * second axis or the default attribute.
     */
    public IFCustomPlotGlyph(JSONObject jo, IFChartGlyph parent) {
        super(jo);
        bar2DPlotGlyph = new IFBar2DPlotGlyph(jo.optJSONObject("bar2DPlotGlyph"), parent);
        linePlotGlyph = new IFLinePlotGlyph(jo.optJSONObject("linePlotGlyph"), parent);
        bar2DPlotGlyphStack = new IFBar2DPlotGlyph(jo.optJSONObject("bar2DPlotGlyphStack"), parent);
        areaPlotGlyphStack = new IFAreaPlotGlyph(jo.optJSONObject("areaPlotGlyphStack"), parent);

    }


    /**
     * Replaces the clustered-bar glyph; layoutDataSeriesGlyph uses whichever instance is set when
     * it runs, so set it before layout.
     */
    public void setBar2DPlotGlyph(IFBar2DPlotGlyph bar2DPlotGlyph) {
        this.bar2DPlotGlyph = bar2DPlotGlyph;
    }

    public void setBar2DPlotGlyphStack(IFBar2DPlotGlyph bar2DPlotGlyphStack) {
        this.bar2DPlotGlyphStack = bar2DPlotGlyphStack;
    }

    public void setLinePlotGlyph(IFLinePlotGlyph linePlotGlyph) {
        this.linePlotGlyph = linePlotGlyph;
    }

    public void setAreaPlotGlyphStack(IFAreaPlotGlyph areaPlotGlyphStack) {
        this.areaPlotGlyphStack = areaPlotGlyphStack;
    }

    @Override
    public void layoutAxisGlyph() {
        // Lays out the category axis with two value axes, the second being the right-hand one used
        // by series positioned "RIGHT".
        this.layoutDoubleAxisGlyph(getxAxisGlyph(), getyAxisGlyph(), getSecondAxisGlyph());
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // The counts must be complete before any series is laid out, because each bar needs the
        // total number of bars in its group to size its slot. The first loop only counts, and
        // dealSeriesSingle then assigns indices. Stacked bars are counted separately for the left
        // axis and for every other position.
        int barSeriesCount = 0, barLeftStackCount = 0, barRightStackCount = 0;

        for (int i = 0; i < this.getSeriesSize(); i++) {
            IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(i));
            IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) this.getConditionCollection().getConditionAttr(new IFChartAttrAxisPosition(), this.getSeries(i), null);
            int render = seriesAttr.getRenderer();
            switch (render) {
                // Only renderers 1 and 3 are counted; lines and areas take no bar slot.
                case 1:
                    barSeriesCount++;
                    break;
                case 3:
                    // Any position other than "LEFT", including "RIGHT", counts toward the
                    // right-hand stack.
                    if (IFComparatorUtils.equals("LEFT", position.getAxisPosition())) {
                        barLeftStackCount++;
                    } else {
                        barRightStackCount++;
                    }
                    break;
            }
        }

        // Runs only after all three counts are known; the data tip refresh and label arrangement
        // follow once every series has been handed to its sub-glyph.
        dealSeriesSingle(barSeriesCount, barLeftStackCount, barRightStackCount);

        //添加对惟一一个datatip的判断
        refreshDataTip();

        dealLabelBoundsInOrder();
    }

    /**
     * Walks the series in index order and keeps a running slot index per group, so series k of n
     * in a group gets IFBarDataWithAxisGlyph(..., n, k). Example: renderers 1, 3 (LEFT), 1 give
     * the first bar slot 0 of 2, the stacked bar slot 0 of 1 on the left, and the last bar slot 1
     * of 2. The value axis for each series comes from getSeriesAxisGlyph.
     */
    private void dealSeriesSingle(int barSeriesCount, int barLeftStackCount, int barRightStackCount) {
        int barSeriesIndex = 0;
        int barLeftStackIndex = 0;
        int barRightStackIndex = 0;

        for (int seriesIndex = 0; seriesIndex < this.getSeriesSize(); seriesIndex++) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            IFAxisGlyph currentValueAxisGlyph = this.getSeriesAxisGlyph(seriesIndex);

            IFCustomAttr customSeriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(seriesIndex));
            IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) this.getConditionCollection().getConditionAttr(new IFChartAttrAxisPosition(), this.getSeries(seriesIndex), null);
            int render = customSeriesAttr.getRenderer();

            switch (render) {
                case 1:
                    // The sub-glyph is given this plot's bounds before each call, so its shapes
                    // are placed in the same area as the axes.
                    bar2DPlotGlyph.setBounds(this.getBounds());
                    bar2DPlotGlyph.dealShape4Bar(dataSeries, this, new IFBarDataWithAxisGlyph(this.getxAxisGlyph(), currentValueAxisGlyph, barSeriesCount, barSeriesIndex)
                    );
                    barSeriesIndex++;
                    break;
                case 2:
                case 4:
                    linePlotGlyph.setBounds(this.getBounds());
                    linePlotGlyph.dealLine4PlotGlyph(dataSeries, this,
                            this.getxAxisGlyph(),
                            currentValueAxisGlyph);
                    break;
                case 3:
                    //堆积柱形要去除轴位置，区分左右的时候要区分开分开绘制,colume属性不一样
                    bar2DPlotGlyphStack.setBounds(this.getBounds());
                    // Left and right stacks use separate counts and indices, so the two sides are
                    // laid out as independent groups sharing one glyph.
                    if (IFComparatorUtils.equals("LEFT", position.getAxisPosition())) {
                        bar2DPlotGlyphStack.dealShape4Bar(dataSeries, this,
                                new IFBarDataWithAxisGlyph(this.getxAxisGlyph(), currentValueAxisGlyph, barLeftStackCount, barLeftStackIndex));
                        barLeftStackIndex++;
                    } else {
                        bar2DPlotGlyphStack.dealShape4Bar(dataSeries, this,
                                new IFBarDataWithAxisGlyph(this.getxAxisGlyph(), currentValueAxisGlyph, barRightStackCount, barRightStackIndex));
                        barRightStackIndex++;
                    }
                    break;
                case 6:
                case 5:
                    areaPlotGlyphStack.setBounds(this.getBounds());
                    // Renderers 5 and 6 must come with IFDataSeries4Area series, or this cast
                    // throws ClassCastException.
                    areaPlotGlyphStack.dealAreaShape4PlotGlyph((IFDataSeries4Area) dataSeries, this, this.getxAxisGlyph(),
                            currentValueAxisGlyph);
                    break;
            }
        }
    }

    /**
     * Sums the percent values at categoryIndex of earlier series (index below seriesIndex) that
     * use renderer stackType, are not in a not-laid-out paint state and share the axis position.
     * The position compared against is the collection-wide one, fetched with no series, falling
     * back to a fresh IFChartAttrAxisPosition; a series without its own position is compared
     * through a fresh one too. Example: earlier type-6 series with values 20 and 30 give 50.
     */
    private double getPreType(int seriesIndex, int categoryIndex, int stackType) {

        IFDataSeriesCondition axisPosition = this.getConditionCollection().getConditionAttr(new IFChartAttrAxisPosition(), null, null);

        IFChartAttrAxisPosition customSeriesPosition = new IFChartAttrAxisPosition();
        if (axisPosition != null) {
            customSeriesPosition = (IFChartAttrAxisPosition) axisPosition;
        }

        double pre_sum = 0.0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            IFDataSeries dataSeries = this.getSeries(i);
            if (dataSeries != null && !IFChartPaintStateType.notCalculateLayout(dataSeries.paintState)) {
                IFCustomAttr attr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
                IFChartAttrAxisPosition attrPosition = (IFChartAttrAxisPosition) attr.isContains(new IFChartAttrAxisPosition());

                if (attrPosition == null) {
                    attrPosition = new IFChartAttrAxisPosition();
                }

                if (attr.getRenderer() == stackType && IFComparatorUtils.equals(customSeriesPosition.getAxisPosition(), attrPosition.getAxisPosition())) {

                    pre_sum += this.getDataPointPercentValue(i, categoryIndex);
                }
            }

        }
        return pre_sum;
    }

    /**
     * 计算排列在前面的堆积面积图的和
     *
     * @param seriesIndex  当前序列值
     * @param categoryIndex 当前类别值
     * @return 返回之前值得和
     */
    @Override
    public double getPreSum4Area(int seriesIndex, int categoryIndex) {
        // Sums of renderer-6 and renderer-5 series are taken separately and added. Because
        // getPreType receives seriesIndex, only series with index below seriesIndex are
        // added.
        return this.getPreType(seriesIndex, categoryIndex, 6) +
                this.getPreType(seriesIndex, categoryIndex, 5);
    }

    /**
     * 计算排列在前面的堆积柱形图的和，认为左右分布在同一套坐标轴上，返回正值或负值的和
     *
     * @param seriesIndex  当前序列值
     * @param categoryIndex 当前类别值
     * @param isNegative   是否返回负值的和
     * @return 返回之前值得和
     */
    @Override
    public double getPreSum4Bar(int seriesIndex, int categoryIndex, boolean isNegative) {
        // The position is the collection-wide one, fetched with no series, not the current series'
        // own. Earlier renderer-3 series with that position are split by sign: values above 0 add
        // to the positive sum, the rest, zero included, to the negative sum. Example: earlier
        // values 3, -2 and 4 give 7 when isNegative is false and -2 when it is true.
        IFChartAttrAxisPosition customSeriesAttr = (IFChartAttrAxisPosition) this.getConditionCollection().getConditionAttr(new IFChartAttrAxisPosition(), null, null);

        String position = customSeriesAttr.getAxisPosition();

        double pre_sum = 0.0;
        double pre_sum_neg = 0.0;
        for (int i = seriesIndex - 1; i >= 0; i--) {
            double seriesValue = this.getDataPointPercentValue(i, categoryIndex);

            IFCustomAttr attr = (IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(i));
            int render = attr.getRenderer();
            IFChartAttrAxisPosition seriesAttr = (IFChartAttrAxisPosition) attr.isContains(new IFChartAttrAxisPosition());
            if (seriesAttr == null) {
                seriesAttr = new IFChartAttrAxisPosition();
            }
            if (render == 3 && IFComparatorUtils.equals(position, seriesAttr.getAxisPosition())) {
                if (seriesValue > 0) {
                    pre_sum += seriesValue;
                } else {
                    pre_sum_neg += seriesValue;
                }
            }
        }
        // pre_sum_neg doubles as the result: when positives are asked for, it is overwritten with
        // pre_sum.
        if (!isNegative) {
            pre_sum_neg = pre_sum;
        }
        return pre_sum_neg;
    }

    /**
     * 返回绘制序列号----多种图形以及面积堆积的面积大小的时候
     *
     * @return 排序何别号
     */
    @Override
    public int[] getDrawSequence() {
        // Returns series indices in draw order. findOnMoveGlyph hit-tests series in reverse order.
        Integer[] order = new Integer[this.getSeriesSize()];
        // value[i] becomes the largest absolute non-null value of series i. Double.MIN_VALUE, the
        // smallest positive double, marks a series with no non-null value or only zeros, since
        // abs(0) is not greater than it. Stacked areas (5, 6) and stacked bars (3) that have a
        // value add it to their group total.
        double[] value = new double[this.getSeriesSize()];
        int[] renders = new int[this.getSeriesSize()];
        double areaStackValue = 0.0;
        double barStackValue = 0.0;
        for (int i = 0; i < this.getSeriesSize(); i++) {
            order[i] = i;
            value[i] = Double.MIN_VALUE;
            IFDataSeries dataSeries = this.getSeries(i);
            IFCustomAttr customSeriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(i));
            renders[i] = customSeriesAttr.getRenderer();
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                if (!dataSeries.getDataPoint(j).isValueIsNull() && Math.abs(dataSeries.getDataPoint(j).getValue()) > value[i]) {
                    value[i] = Math.abs(dataSeries.getDataPoint(j).getValue());
                }
            }
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                areaStackValue += value[i];
            }
            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                barStackValue += value[i];
            }
        }

        // Every stacked area then takes the area total and every stacked bar the bar total, so
        // members of one stack compare equal and keep together when sorted by size.
        reDealValue(renders, value, areaStackValue, barStackValue);

        // Moves series with renderer 2 or 4 behind all others, so lines sit in the tail of the
        // order, outside both ranges sorted below.
        order4LineBar(order, renders);

        // areaIndex becomes the first position whose series is not renderer 5 or 6, ending the
        // leading run of areas. barIndex becomes the first later position whose series is not
        // renderer 1 or 3; the bar test runs before areaIndex is set in the same pass, so it
        // starts one position after areaIndex. Example: renderers 5, 6, 1, 2 in that order give
        // areaIndex 2 and barIndex 3, so positions 0 to 1 and position 2 are sorted.
        int barIndex = -1;
        int areaIndex = -1;
        for (int i = 0; i < order.length; i++) {
            if (isBarIndexCre(areaIndex, barIndex, renders, order, i)) {
                barIndex = i;
            }
            if (isAreaIndexCre(areaIndex, i, renders, order)) {
                areaIndex = i;
            }
        }
        // When no position ends a run, the run reaches the end of the array, so the sort covers
        // everything from its start.
        if (areaIndex < 0) {
            areaIndex = order.length;
        }
        if (barIndex < 0) {
            barIndex = order.length;
        }
        // Within each run, series are sorted by value from largest to smallest, so bigger series
        // come earlier in the sequence.
        order4Area(areaIndex, value, order);
        order4Bar(areaIndex, barIndex, order, value);

        int[] seq = new int[order.length];
        for (int i = 0; i < order.length; i++) {
            seq[i] = order[i];
        }
        return seq;
    }

    /**
     * Sorts order[0, areaIndex) by descending value; an areaIndex of 0 leaves it unchanged.
     */
    private void order4Area(final int areaIndex, final double[] value, Integer[] order) {
        Arrays.sort(order, 0, areaIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return (value[i1] > value[i2] ? -1 : (value[i1] < value[i2] ? 1 : 0));
            }
        });
    }

    /**
     * Sorts order[areaIndex, barIndex) by descending value; the comparator reads value by series
     * index, so value is indexed by series, not by position.
     */
    private void order4Bar(final int areaIndex, final int barIndex, Integer[] order, final double[] value) {
        Arrays.sort(order, areaIndex, barIndex, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return (value[i1] > value[i2] ? -1 : (value[i1] < value[i2] ? 1 : 0));
            }
        });
    }

    private void reDealValue(int[] renders, double[] value, double areaStackValue, double barStackValue) {
        for (int i = 0; i < this.getSeriesSize(); i++) {
            if ((renders[i] == 6 || renders[i] == 5) && value[i] != Double.MIN_VALUE) {
                value[i] = areaStackValue;
            }
            if (renders[i] == 3 && value[i] != Double.MIN_VALUE) {
                value[i] = barStackValue;
            }
        }
    }

    /**
     * True only until areaIndex is set, at the first position whose series is neither renderer 5
     * nor 6.
     */
    private boolean isAreaIndexCre(int areaIndex, int i, int[] renders, Integer[] order) {
        return areaIndex < 0 && renders[order[i]] != 5 && renders[order[i]] != 6;
    }

    /**
     * True only after areaIndex is set and before barIndex is, at a position whose series is
     * neither renderer 1 nor 3.
     */
    private boolean isBarIndexCre(int areaIndex, int barIndex, int[] renders, Integer[] order, int i) {
        return areaIndex >= 0 && barIndex < 0 && renders[order[i]] != 1 && renders[order[i]] != 3;
    }

    /**
     * The comparator puts a non-line series (not 2 or 4) before a line series and ranks two
     * non-line series equal; whenever the first argument is a line series it answers 1.
     */
    private void order4LineBar(Integer[] order, final int[] renders) {
        Arrays.sort(order, new Comparator() {
            public int compare(Object o1, Object o2) {
                Integer i1 = (Integer) o1;
                Integer i2 = (Integer) o2;
                return (renders[i1] != 2 && renders[i1] != 4 ? (renders[i2] != 2 && renders[i2] != 4 ? 0 : -1) : 1);
            }
        });

    }

    /**
     * A series with no axis position of its own, or one other than "RIGHT", maps to the primary y
     * axis; only "RIGHT" selects the second axis.
     */
    @Override
    public IFAxisGlyph getSeriesAxisGlyph(int seriesIndex) {
        IFChartAttrAxisPosition seriesAttr = (IFChartAttrAxisPosition) this.getConditionCollection().getAttr(this.getSeries(seriesIndex)).isContains(new IFChartAttrAxisPosition());
        return seriesAttr == null ? this.getyAxisGlyph() :
                IFComparatorUtils.equals(seriesAttr.getAxisPosition(), "RIGHT") ? this.getSecondAxisGlyph() : this.getyAxisGlyph();
    }

    /**
     * 获取data中的最大值
     *
     * @param leftOrRight 左轴或者右轴
     * @return 返回轴最大值
     */
    @Override
    public double getMaxValueFromData(String leftOrRight) {
        // Starts from the highest stacked total on this side, then raises it to any single
        // non-null value of a laid-out series on the same side, so the axis fits both stacks and
        // single values. A series without its own position counts as "LEFT".
        double maxValue = this.getMaxValueFromData4Stack(leftOrRight);

        int len = this.getSeriesSize();
        for (int i = 0; i < len; i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                continue;
            }

            IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
            IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) seriesAttr.isContains(new IFChartAttrAxisPosition());
            String pos = "LEFT";
            if (position != null) {
                pos = position.getAxisPosition();
            }
            if (/*CASE: 主副Y轴*/IFComparatorUtils.equals(leftOrRight, pos)) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint number = dataSeries.getDataPoint(j);
                    if (!number.isValueIsNull()) {
                        double value = number.getValue();
                        if (value > maxValue) {
                            maxValue = value;
                        }
                    }
                }
            }
        }
        /**最大值和最小值相同的时候加10*/
        if (maxValue == this.getMinValueFromData(false, leftOrRight)) {
            // When the maximum equals the linear minimum the range would be empty, so 10 is added.
            // Example: all values 0 give max 0 and min 0, so max becomes 10.
            maxValue += 10.0;
        }
        return maxValue;
    }

    /**
     * 获取data中的最小值
     *
     * @param isLog       是否为对数轴
     * @param leftOrRight 左轴或者右轴
     * @return 返回轴最小值
     */
    @Override
    public double getMinValueFromData(boolean isLog, String leftOrRight) {
        // For a linear axis the scan starts at 0, so the result is never above 0. For a log axis
        // it starts at Double.MAX_VALUE and only values strictly between 0 and 1 can lower it; if
        // none do, 1 is returned. Example: log values 0.5, 2 and 0 give 0.5; values 2 and 3 give
        // 1.
        double minValue = 0;
        if (isLog) {
            minValue = Double.MAX_VALUE;
        }
        // The outer loop runs over categories and reads each series' point at that category index,
        // so every series needs at least getCategoryCount points.
        int len = this.getCategoryCount();
        for (int i = 0; i < len; i++) {
            for (int j = 0; j < this.getSeriesSize(); j++) {
                IFDataSeries dataSeries = this.getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }

                IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
                IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) seriesAttr.isContains(new IFChartAttrAxisPosition());
                String pos = "LEFT";
                if (position != null) {
                    pos = position.getAxisPosition();
                }
                if (/*CASE: 主副Y轴*/IFComparatorUtils.equals(leftOrRight, pos)) {
                    IFDataPoint number = dataSeries.getDataPoint(i);

                    if (!number.isValueIsNull()) {
                        double value = number.getValue();
                        if (isLog) {
                            if (value < minValue && value < 1 && value > 0) {
                                minValue = value;
                            }
                        } else if (value < minValue) {
                            minValue = value;
                        }
                    }
                }
            }
        }
        if (minValue == Double.MAX_VALUE) {
            minValue = 1;
        }
        return minValue;
    }

    /*计算堆积的最高值*/
    public double getMaxValueFromData4Stack(String leftOrRight) {
        // Per category, adds the non-null values of laid-out renderer 3, 5 and 6 series on the
        // given side, negatives included, and returns the largest total. Because maxValue starts
        // at 0, the result is never negative. Example: values 4 and 5 in category 0 and 7 and -1
        // in category 1 give totals 9 and 6, so 9.
        double maxValue = 0;
        double[] vl = new double[this.getCategoryCount()];

        for (int i = 0, len = this.getCategoryCount(); i < len; i++) {
            vl[i] = 0;
            for (int j = 0; j < this.getSeriesSize(); j++) {
                IFDataSeries dataSeries = this.getSeries(j);
                if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
                    continue;
                }

                IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
                IFChartAttrAxisPosition position = (IFChartAttrAxisPosition) seriesAttr.isContains(new IFChartAttrAxisPosition());
                String pos = "LEFT";
                if (position != null) {
                    pos = position.getAxisPosition();
                }
                if (/*CASE: 主副Y轴*/IFComparatorUtils.equals(leftOrRight, pos)) {
                    int render = seriesAttr.getRenderer();
                    if (render == 6 || render == 5 || render == 3) {
                        IFDataPoint number = dataSeries.getDataPoint(i);
                        if (!number.isValueIsNull()) {
                            double value = number.getValue();
                            vl[i] += value;
                        }
                    }
                }
            }
        }
        for (int i = 0; i < this.getCategoryCount(); i++) {
            if (maxValue > vl[i]) {
                continue;
            }
            maxValue = vl[i];
        }
        return maxValue;
    }

    @Override
    public void onDataTipSeriesClick(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Counts the laid-out series; when every series is hidden the click does nothing.
        int size = this.getSeriesSize();
        for (int i = 0; i < this.getSeriesSize(); i++) {
            if (IFChartPaintStateType.notCalculateLayout(this.getSeries(i).getPaintState())) {
                size--;
            }
        }

        if (size > 0) {
            // A click on a renderer-1 series moves the tip to a series of another renderer; other
            // renderers prefer another series of the same renderer. The result is stored in
            // seriesIndex before dealDataTip, which reads it through getSeriesNum.
            int changeSeries4Bar = 0;
            IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(seriesNum));
            int render = seriesAttr.getRenderer();
            if (render == 1) {
                changeSeries4Bar = changeSeries4Bar(seriesNum, categoryNum);
            } else {
                changeSeries4Bar = changeSeries4Other(seriesNum, categoryNum, render);
            }
            seriesIndex = changeSeries4Bar;
            dealDataTip(changeSeries4Bar, categoryNum, event);
        }
    }

    /**
     * Scans the other series cyclically, starting after seriesNum, for the first laid-out one with
     * a shape at categoryNum whose renderer is not 1; with none, seriesNum is returned. Example:
     * with 4 series and seriesNum 1 the scan visits 2, 3, 0.
     */
    private int changeSeries4Bar(int seriesNum, int categoryNum) {
        int oldNum = seriesNum;
        // The bound uses oldNum, which changes only when the loop breaks, so it acts as seriesNum.
        for (int i = seriesNum + 1; i < this.getSeriesSize() + oldNum; i++) {
            int i1 = i % this.getSeriesSize();
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(i1).getPaintState()) &&
                    this.getSeries(i1).getDataPoint(categoryNum).getShape() != null) {
                int render = ((IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(i1))).getRenderer();
                if (render != 1) {
                    oldNum = i1;
                    break;
                }
            }
        }
        return oldNum;
    }

    private int changeSeries4Other(int seriesNum, int categoryNum, int render) {
        int oldNum = seriesNum;
        boolean find = false;
        // When another visible series with the same renderer has a shape at categoryNum, oldNum
        // keeps the first such index scanned. With 4 series and seriesNum 2 the scan visits 3, 0,
        // 1 in that order.
        for (int i = seriesNum + 1; i < this.getSeriesSize() + seriesNum; i++) {
            oldNum = i % this.getSeriesSize();
            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(oldNum).getPaintState()) &&
                    this.getSeries(oldNum).getDataPoint(categoryNum).getShape() != null) {
                int r = ((IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(oldNum))).getRenderer();
                if (r == render) {
                    find = true;
                    break;
                }
            }
        }
        // When no other series shares the renderer, the same cyclic scan stops at the first
        // laid-out series with a shape whose renderer r differs, and the lowest-indexed such
        // series with renderer r is returned. Example: renderers 1, 1, 2 and seriesNum 2 scan
        // series 0 first, then return 0. oldNum falls back to seriesNum only when no other series
        // has a shape at categoryNum.
        if (!find) {
            for (int i = seriesNum + 1; i < this.getSeriesSize() + seriesNum; i++) {
                oldNum = i % this.getSeriesSize();
                if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(oldNum).getPaintState()) &&
                        this.getSeries(oldNum).getDataPoint(categoryNum).getShape() != null) {
                    int r = ((IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(oldNum))).getRenderer();
                    if (r != render) {
                        for (oldNum = 0; oldNum < this.getSeriesSize(); oldNum++) {
                            if (!IFChartPaintStateType.notCalculateLayout(this.getSeries(oldNum).getPaintState()) &&
                                    this.getSeries(oldNum).getDataPoint(categoryNum).getShape() != null) {
                                int r1 = ((IFCustomAttr) this.getConditionCollection().getAttr(this.getSeries(oldNum))).getRenderer();
                                if (r == r1) {
                                    return oldNum;
                                }
                            }
                        }
                    }
                }
            }
            oldNum = seriesNum;
        }
        return oldNum;
    }

    /**
     * dataTipButton 拖动时选取拖动到的那个点，将它标记为选取的点
     *
     * @param mouseStart     拖动最初位置
     * @param mouseNow       拖动现在位置
     * @param draggingTipButton 拖动按钮
     * @param seriesNum      拖动按钮所在系列值
     */
    @Override
    public void onDataTipButtonDrag(IFPoint2D mouseStart, IFPoint2D mouseNow, IFDataTipButton4Bar draggingTipButton, int seriesNum, IFChartGlyph event) {
        //LEFT FLOAT OFFSET
        double stepX = mouseNow.getX() - mouseStart.getX();
        // A renderer-1 series drags across all laid-out renderer-1 series together; any other
        // renderer scans only the dragged series. A point is chosen when mouseNow's x lies
        // strictly inside its shape's horizontal extent, points outside go back to DEFAULT, and
        // when several match, the last one scanned stays in chooseDataPoint and dataTip.
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
        if (seriesAttr.getRenderer() == 1) {
            dealBarSeriesDrag(mouseNow);
        } else {
            for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                if (dataPoint != null && dataPoint.getShape() != null) {
                    IFChartRect rect = dataPoint.getShape().getBounds2D();
                    if (rect.getX() < mouseNow.getX() && mouseNow.getX() < (rect.getX() + rect.getWidth())) {
                        if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                            dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                        }
                        chooseDataPoint = dataPoint;
                        dataTip.setSeriesNum(seriesNum);
                        dataTip.setCategoryNum(j);
                    } else {
                        dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                    }
                }
            }
        }
        // The button follows only the horizontal drag distance; its vertical step is 0.
        draggingTipButton.makeSure4Drag(stepX, 0.0);
    }

    /**
     * Checks every laid-out renderer-1 series, recording in dataTip the index of the series where
     * the match is found.
     */
    private void dealBarSeriesDrag(IFPoint2D mouseNow) {
        for (int i = 0; i < this.getSeriesSize(); i++) {
            IFDataSeries dataSeries = this.getSeries(i);
            IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
            int render = seriesAttr.getRenderer();
            if (!IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())
                    && render == 1) {
                for (int j = 0; j < dataSeries.getDataPointCount(); j++) {
                    IFDataPoint dataPoint = dataSeries.getDataPoint(j);
                    if (dataPoint != null && dataPoint.getShape() != null) {
                        IFChartRect rect = dataPoint.getShape().getBounds2D();
                        if (rect.getX() < mouseNow.getX() && mouseNow.getX() < (rect.getX() + rect.getWidth())) {
                            if (dataPoint.getAnimationType() != IFAnimationType.CHOSEN) {
                                dataPoint.setAnimationType(IFAnimationType.CHOSEN);
                            }
                            chooseDataPoint = dataPoint;
                            dataTip.setSeriesNum(i);
                            dataTip.setCategoryNum(j);
                        } else {
                            dataPoint.setAnimationType(IFAnimationType.DEFAULT);
                        }
                    }
                }
            }
        }
    }

    /**
     * 逆着绘制顺序遍历序列，查找鼠标所在的图形：后绘制的在上层，先响应
     */
    @Override
    public void findOnMoveGlyph(IFPoint2D mousePos, IFChartGlyph event) {
        // The tip button and the chosen point's tips get the first chance to claim the move.
        // Series are then tested from the end of the draw sequence, last drawn first, with the
        // point translated by getTranslatePoint, and the first hit ends the search. Only when
        // nothing hits does the untranslated point go to the plot bounds and the nearest-point
        // lookup.
        int[] seq = this.getDrawSequence();
        if (this.dataTip != null) {
            this.dataTip.getDataTipButton().findOnMoveGlyph(mousePos, event);
            if (chooseDataPoint != null) {
                chooseDataPoint.findOnMoveDataTips(mousePos, event, this.chooseTipRect, SERIES_TIP_HANDLER, CATE_TIP_HANDLER);
            }
            if (event.isHasFound()) {
                return;
            }
        }
        IFPoint2D newMouse = getTranslatePoint(mousePos);

        for (int i = this.getSeriesSize() - 1; i >= 0; i--) {
            IFDataSeries dataSeries = this.getSeries(seq[i]);
            if (dataSeries != null) {
                dataSeries.findOnMoveGlyph(newMouse, event);
                if (event.isHasFound()) {
                    return;
                }
            }
        }

        if (this.bounds.isContains(mousePos)) {
            event.findWithGlyph(this);
            findNearestDataPoint(mousePos, event);//查找最近点
        }
    }

    @Override
    protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType) {
        // Absent or hidden series are ignored. Otherwise the draw of the series owning the
        // currently chosen point goes back to normalType if it was highlighted, then the target
        // series' draw switches to chosenType.
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        if (dataSeries == null || IFChartPaintStateType.notCalculateLayout(dataSeries.getPaintState())) {
            return;
        }
        if (chooseDataPoint != null) {
            IFGlyph drawImpl = this.getSeries(chooseDataPoint.getSeriesIndex()).getDrawImpl();
            if (drawImpl != null && drawImpl.getAnimationType() == chosenType) {
                drawImpl.setAnimationType(normalType);
            }
        }

        IFGlyph drawImpl = this.getSeries(seriesNum).getDrawImpl();
        if (drawImpl != null && drawImpl.getAnimationType() != chosenType) {
            drawImpl.setAnimationType(chosenType);
        }
    }

    @Override
    protected void dealDataTip4Point(int seriesNum, int categoryNum, IFAnimationType chosenType, IFAnimationType normalType) {
        // Returns early when there is no data tip, point or button; the series itself is read
        // before those checks, so seriesNum must name an existing series.
        if (this.dataTip == null) {
            return;
        }
        IFDataPoint dataPoint = this.getSeries(seriesNum).getDataPoint(categoryNum);
        IFDataTipButton dataTipButton = this.dataTip.getDataTipButton();
        IFDataSeries dataSeries = this.getSeries(seriesNum);
        IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
        int render = seriesAttr.getRenderer();
        if (dataPoint == null || dataTipButton == null) {
            return;
        }

        // The previous point returns to normalType with its animation factor set to 1.0 before the
        // new point takes over.
        if (chooseDataPoint != null && chooseDataPoint.getDrawImpl() != null) {
            chooseDataPoint.setAnimationType(normalType);
            if (chooseDataPoint.getAnimationObject() != null) {
                chooseDataPoint.getAnimationObject().setFactor(1.0f);
            }

        }

        setDataTipButtonAttr(dataPoint, dataTipButton);
        chooseDataPoint = dataPoint;
        dataPoint.setAnimationType(chosenType);
        // Stacked bars (renderer 3) override chosenType with CHOSEN_STACK.
        if (render == 3) {
            dataPoint.setAnimationType(IFAnimationType.CHOSEN_STACK);
        }
        // The animation list is cleared first so only the newly chosen point's animation object
        // stays in it.
        this.getAnimationsShapes().clearShapes();
        if (dataPoint.getAnimationObject() != null) {
            this.getAnimationsShapes().addShapes(dataPoint.getAnimationObject());
        }
        dataTipButton.reset();
    }

    @Override
    public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph event) {
        // Both the tip and the highlights use the series from getSeriesNum, which may differ from
        // seriesNum.
        int seriesNum1 = getSeriesNum(seriesNum);
        this.dataTip.setSeriesNum(seriesNum1);
        this.dataTip.setCategoryNum(categoryNum);
        dealDataTip4Series(seriesNum1, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
        dealDataTip4Point(seriesNum1, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
    }

    /**
     * Reconciles the requested series with the stored seriesIndex. With seriesIndex negative,
     * seriesNum is stored and returned. Otherwise seriesIndex wins when its series is not renderer
     * 1, or when it is and seriesNum's series is not; seriesNum is kept only when both are
     * renderer 1. Example: seriesIndex 2 (renderer 1) and seriesNum 0 (renderer 2) return 2.
     */
    private int getSeriesNum(int seriesNum) {
        if (seriesIndex >= 0) {
            IFDataSeries dataSeries = this.getSeries(seriesIndex);
            IFCustomAttr seriesAttr = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries);
            int render = seriesAttr.getRenderer();
            if (render != 1) {
                seriesNum = seriesIndex;
            } else {
                IFDataSeries dataSeries1 = this.getSeries(seriesNum);
                IFCustomAttr seriesAttr1 = (IFCustomAttr) this.getConditionCollection().getAttr(dataSeries1);
                if (seriesAttr1.getRenderer() != 1) {
                    seriesNum = seriesIndex;
                }
            }
        } else {
            seriesIndex = seriesNum;
        }
        return seriesNum;
    }

	/**
	 * Adds a new IFCustomAttr carrying renderer code type to the condition collection.
	 */
	public void addCustomAttr(int i, int type) {
		IFCustomAttr seriesAttr = new IFCustomAttr();
		seriesAttr.setRenderer(type);
		this.getConditionCollection().add(seriesAttr);
	}
}
