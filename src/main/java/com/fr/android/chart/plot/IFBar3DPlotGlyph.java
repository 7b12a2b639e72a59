/*
 * Lays out and draws a 3D bar or column plot on an Android canvas. The constructor reads the
 * depth, projection, flat-bar flag and series interval from JSON. layoutAxisGlyph shrinks the plot
 * bounds for the 3D depth, the axes, the alert areas and the label gaps. layoutDataSeriesGlyph
 * then turns each data point's 2D bar rectangle into a projected IFCubic, whose depth and z offset
 * depend on stacking and the series index. draw paints the 3D base and both axes first, then the
 * points in an order chosen by orientation and stacking, and the labels last.
 */
package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFProjection;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFCubic;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

public class IFBar3DPlotGlyph extends IFBarPlotGlyph implements IFPlot3DGlyph {

    /**
     * Inset in pixels between an INSIDE label and the bar end it sits against.
     */
    private static final double LABEL_BAR_GAP = 8;

    // 条形没有厚度时使用的大于0的条形深度值
    private static final int FLAT_BAR_DEEP = 70;

    // 系列之间间隔占系列深度的百分比
    private double seriesIntervalPercent = 0d;
    //绘区的深度
    private int deep = -1;
    /**
     * Stays -1 until set3DDeepBase is called; it is the input from which the projection computes a
     * depth when deep is -1.
     */
    private int deepBase = -1;
    /**
     * When true, bars are drawn with the fixed FLAT_BAR_DEEP and z = 0, exactly as in stacked
     * mode.
     */
    private boolean horizontalDrawBar = false;
    private IFProjection projection = null;

    public IFBar3DPlotGlyph(JSONObject json, IFChartGlyph parent) {
        super(json);
        // -1 means no depth was configured, so initDeep and get3DDeep derive it from the
        // projection instead.
        deep = json.optInt("deep", -1);
        projection = new IFProjection(json.optJSONObject("projection"));
        horizontalDrawBar = json.optBoolean("horizontalDrawBar");
        // Without the key the field keeps its initial value of 0, meaning no gap between series.
        seriesIntervalPercent = json.optDouble("seriesIntervalPercent", seriesIntervalPercent);
    }

    @Override
    public void layoutAxisGlyph() {
        // The bounds must be reduced for depth and projection before the axes are laid out inside
        // them.
        resetPlotBoundsWith3DDeepAndProjectionBeforeAxisGlyph();

        layoutAxisGlyph4ThreeD(getxAxisGlyph(), getyAxisGlyph());

        // The cover flag given to threeDBase differs by orientation, and threeDBase is also told
        // the orientation itself.
        if (isHorizontal) {
            threeDBase.setCovers(new byte[]{2});
        } else {
            threeDBase.setCovers(new byte[]{1});
        }

        threeDBase.setHorizontal(isHorizontal);
    }

    @Override
    public void layoutDataSeriesGlyph() {
        // deep must be resolved before the loop, because dealWithDataPoint divides it among the
        // series.
        initDeep();
        for (int i = 0; i < getSeriesSize(); i++) {
            IFDataSeries ds = getSeries(i);
            // Series whose paint state excludes layout are skipped, so their points get no new
            // cube.
            if (IFChartPaintStateType.notCalculateLayout(ds.getPaintState())) {
                continue;
            }

            for (int j = 0; j < ds.getDataPointCount(); j++) {
                IFDataPoint dp = ds.getDataPoint(j);
                dealWithDataPoint(ds, dp, i, j);
            }
        }
        // Label bounds are processed only after every point has its cube and label.
        dealLabelBoundsInOrder();
    }

    private void dealWithDataPoint(IFDataSeries ds, IFDataPoint dp, int i, int j) {
        IFCubic cubic = new IFCubic();
        cubic.setProjection(getProjection());
        cubic.dealCondition(getConditionCollection(), dp, createColors4Series());
        dp.setDrawImpl(cubic);

        // 添加到animationShapes中
        this.getAnimationsShapes().addShapes(cubic);

        // The inherited 2D bar rectangle supplies x, y, width and height; this method adds only
        // the depth and z.
        IFChartRect bar = getBarShape(ds, this, j, new IFBarDataWithAxisGlyph(getxAxisGlyph(), getSeriesAxisGlyph(i), getSeriesSize(), i));

        double series_deep = 0;
        double z = 0;
        if (!isStacked()) {
            // Each series gets an equal depth slot plus a gap of seriesIntervalPercent of that
            // slot, with half a gap in front of the first series. Example: deep 120, 3 series,
            // interval 0.2 gives series_deep 33.33; series 0 gets z -3.33 and series 1 gets
            // -0.2*33.33*1.5 - 33.33 = -43.33.
            series_deep = deep / (getSeriesSize() * (1 + seriesIntervalPercent));
            z = (-seriesIntervalPercent) * series_deep * (0.5 + i) - series_deep * i;
        } else {
            series_deep = (deep / (1 + seriesIntervalPercent));
            z = -seriesIntervalPercent * series_deep / 2;
        }
        // Flat-bar mode and stacking both replace the computed depth and z with the fixed flat
        // values.
        if (horizontalDrawBar || isStacked()) {
            series_deep = FLAT_BAR_DEEP;
            z = 0;
        }
        // The first base point's x (horizontal) or y (vertical) shifts the 2D bar into the base's
        // coordinate space.
        if (isHorizontal) {
            cubic.setCubic(bar.getX() + threeDBase.getPoints()[0].getX(), bar.getY(),
                    z, bar.getWidth(), bar.getHeight(),
                    series_deep);
        } else {
            cubic.setCubic(bar.getX(), bar.getY() + threeDBase.getPoints()[0].getY(),
                    z, bar.getWidth(), bar.getHeight(),
                    series_deep);
        }

        cubic.setHorizontal(isHorizontal);
        // Stacked bars count as negative by sign alone, while unstacked bars are compared with the
        // x axis cross value, and equality counts as negative. Example: with cross value 10, a
        // value of 10 is negative.
        cubic.setNegativeValue((isStacked() && dp.getValue() < 0d)
                || (!isStacked() && dp.getValue() <= getxAxisGlyph().getCrossValue()));
        cubic.setAxisReversed(getyAxisGlyph().isAxisReversed());

        dealDataPointLabel(dp);
    }

    private void initDeep() {
        // The computed depth is stored, so later layouts reuse it instead of projecting again.
        if (deep == -1) {
            deep = getProjection().projecteeDeep(getDeepBase());
        }
    }


    public void setSeriesIntervalPercent(double percent) {
        seriesIntervalPercent = percent;
    }

    // ==============================
    //
    //  3D 绘图相关的属性 - start
    //
    // ==============================


    /**
     * 设置3D的深度
     *
     * @param deep 3D的深度
     */
    public void setDeep(int deep) {
        this.deep = deep;
    }

    @Override
    public int getDeep() {
        return deep;
    }

    @Override
    public void set3DDeepBase(int deepBase) {
        this.deepBase = deepBase;
    }

    @Override
    public int getDeepBase() {
        return deepBase;
    }

    public void setHorizontalDrawBar(boolean horizontalDrawBar) {
        this.horizontalDrawBar = horizontalDrawBar;
    }

    public boolean isHorizontalDrawBar() {
        return horizontalDrawBar;
    }

    @Override
    public IFProjection getProjection() {
        return projection;
    }

    @Override
    public void setProjection(IFProjection projection) {
        this.projection = projection;
    }

    // ==============================
    //
    //  3D 绘图相关的属性 - end
    //
    // ==============================

    @Override
    protected int get3DDeep(IFPlot3DGlyph plot3DGlyph) {
        // Resolves the depth the same way initDeep does, but reads it from the given plot and does
        // not store the result.
        int dep = plot3DGlyph.getDeep();
        if (dep == -1) {
            dep = plot3DGlyph.getProjection().projecteeDeep(plot3DGlyph.getDeepBase());
        }

        if (isHorizontalDrawBar() || isStacked()) {
            dep = FLAT_BAR_DEEP;
        }

        return dep;
    }
    @Override
    protected void layoutAxisGlyph4ThreeD(IFAxisGlyph categatyAxisGlyph, IFAxisGlyph valueAxisGlyph) {
        IFChartRect plotZeroBounds = getBounds();
        IFChartRect plotBoundsLeftWithoutAxis = getBounds();
        //每个轴有自己坐标系,未定画绘区坐标原点
        initAxisGlyphBoundsAndZeroBounds(categatyAxisGlyph, plotZeroBounds);
        initAxisGlyphBoundsAndZeroBounds(valueAxisGlyph, plotZeroBounds);

        //重新定画绘区Rect,将轴挤到一边
        dealPlotBoundsWithAxisGlyph(categatyAxisGlyph, plotBoundsLeftWithoutAxis);
        // The title space is reserved only when a value axis exists.
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithAxisTitle(plotBoundsLeftWithoutAxis);
        }
        //设置threeDBase的Rect,未定threeDBase坐标原点
        threeDBase.setCubicWidthHeight(plotBoundsLeftWithoutAxis.getWidth(), plotBoundsLeftWithoutAxis.getHeight());
        // The base rectangle takes the bounds left after the category axis and the value-axis
        // title; its origin is settled by the steps below.
        threeDBase.setCubicPosition(plotBoundsLeftWithoutAxis.getX(), plotBoundsLeftWithoutAxis.getY());

        //由于底纹绘制3D效果的而占去的空间：
        //由于柱形在底纹上，设置柱形高度的时候不能占用这部分空间
        //为了使label不掉到底纹下面，label绘制的时候要考虑这部分空间,主要在dealPlotBoundsWithAxisGlyph中处理
        if (valueAxisGlyph != null) {
            valueAxisGlyph.dealPlotBoundsWithLabel(plotBoundsLeftWithoutAxis);
            ((IFValueAxisGlyph) valueAxisGlyph).dealPlotBoundsWithAlert(plotBoundsLeftWithoutAxis);
        }
        //将threeDBase内的绘区Rect挤出一部分区域添加报警区域，最终重新定画绘区坐标原点
        dealPlotBoundsBefore(plotBoundsLeftWithoutAxis, isHorizontal);

        // Axis attributes are computed after the alert area is reserved but before the label gap
        // is removed, so the axes see the intermediate bounds.
        calculateAxisGlyphAttr(categatyAxisGlyph, plotBoundsLeftWithoutAxis);
        calculateAxisGlyphAttr(valueAxisGlyph, plotBoundsLeftWithoutAxis);

        //将threeDBase内的绘区Rect挤出一部分区域添加labelGap，最终重新定画绘区坐标原点
        dealPlotBoundsAfter(plotBoundsLeftWithoutAxis, isHorizontal);

        // Runs after the plot bounds are final, so the value axis origin reflects the shrunk
        // layout.
        dealValueAxisBounds(valueAxisGlyph);

        // The fully shrunk rectangle becomes the plot's bounds.
        setBounds(plotBoundsLeftWithoutAxis);

    }

    private void dealValueAxisBounds(IFAxisGlyph valueAxisGlyph) {
        // Horizontal plots use the top-left corner of the value axis bounds as its origin, and
        // vertical plots use the bottom-right corner. Example: bounds x=10, y=20, w=30, h=200 give
        // a vertical origin of (40, 220).
        IFChartRect valueAxisBounds = valueAxisGlyph.getBounds();
        if (isHorizontal) {
            valueAxisGlyph.setOriginPoint(new IFPoint2D(valueAxisBounds.getX(), valueAxisBounds.getY()));
        } else {
            valueAxisGlyph.setOriginPoint(new IFPoint2D(valueAxisBounds.getX() + valueAxisBounds.getWidth(), valueAxisBounds.getY() + valueAxisBounds.getHeight()));
        }

    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The base and axes are painted first so the bars cover them; the y axis is drawn before
        // the x axis.
        draw3DInfo(canvas, paint);
        drawAxisGlyph4ThreeD(getyAxisGlyph(), canvas, paint);
        drawAxisGlyph4ThreeD(getxAxisGlyph(), canvas, paint);

        if(!isStacked()){
            drawWhenUnStacked(canvas, paint);
        } else {
            drawWhenStacked(canvas, paint);
        }
    }

    private void drawWhenUnStacked(Canvas canvas, Paint paint) {
        // Horizontal bars are drawn category by category, each category drawing its points in
        // series order. Vertical bars are drawn a whole series at a time, from the last series to
        // the first. Null series or points are skipped.
        if(isHorizontal){
            int cateCount = getCategoryCount();
            int seriesCount = getSeriesSize();

            for(int i=0; i< cateCount; i++){
                for(int j=0; j< seriesCount; j++){
                    if(getSeries(j) != null &&  getSeries(j).getDataPoint(i) != null){
                        getSeries(j).getDataPoint(i).draw(canvas, paint);
                    }
                }
            }
        } else{
            //颠倒次序
            for(int i= getSeriesSize() - 1; i >= 0; i--){
                if(getSeries(i) != null){
                    getSeries(i).draw(canvas, paint);
                }
            }
        }


        //颠倒次序
        for(int i= getSeriesSize() - 1; i >= 0; i--){
            // Labels are drawn after all bars so no bar covers them, again from the last series to
            // the first.
            if(getSeries(i) != null){
                getSeries(i).drawLabel(canvas, paint);
            }
        }
    }

    private void drawWhenStacked(Canvas canvas, Paint paint) {
        int cateCount = getCategoryCount();
        int seriesCount = getSeriesSize();

        for(int i=0; i< cateCount; i++){
            IFDataPoint[] dp = new IFDataPoint[seriesCount];
            for(int j=0; j< seriesCount; j++){
                if(getSeries(j) != null){
                    dp[j] = getSeries(j).getDataPoint(i);
                }
            }

            // 将负值的数据点往前移动，先绘制
            for(int j=0; j< seriesCount; j++){
                // The repeated passes move negative-valued points toward the front so they draw
                // first; null-valued points never move on their own. Example: [A+, B-, C+, D-]
                // becomes [D, B, A, C], with positives keeping their order and the negatives
                // reversed.
                for(int k=seriesCount - 1; k > j; k--){
                    if(dp[k] != null && !dp[k].isValueIsNull() && dp[k].getValue() < 0){
                        IFDataPoint temp = dp[k];
                        dp[k] = dp[k-1];
                        dp[k-1] = temp;
                    }
                }
            }
            for(int j=0; j< seriesCount; j++){
                if(dp[j] != null){
                    dp[j].draw(canvas, paint);
                }
            }
        }

        // After every category is drawn, labels follow in forward series order.
        for(int i=0; i< seriesCount; i++){
            if(getSeries(i) != null){
                getSeries(i).drawLabel(canvas, paint);
            }
        }
    }

    @Override
    public IFShape getOutline4Fill() {
        IFShape background;
        if (isHorizontal) {
            // horizontal 情况下不画threeDBase，而是画正对前面的矩形背景
            IFPoint2D lu = threeDBase.getBasePoint();
            double width = threeDBase.getWidth();
            // 画矩形时，y的高度要减去整个正对垂直坐标轴的高度
            double height = threeDBase.getHeight() - getyAxisGlyph().getBounds().getHeight();
            background = new IFChartRect(lu.getX(), lu.getY(), width, height);
        } else {
            background = super.getOutline4Fill();
        }

        return background;
    }

    @Override
    protected IFChartRect getLabelBoundsInHorizontal(IFChartDimension labelDim, IFChartRect barRect, IFPosition position) {
        // The label is centred vertically on the bar. INSIDE right-aligns it with the gap, OUTSIDE
        // starts it at the bar's right edge, and any other position centres it. Example: bar x=10,
        // width 100, label width 30 gives 72, 110 and 45.
        double width = labelDim.getWidth();
        double height = labelDim.getHeight();
        double labelX, labelY;
        switch(position) {
            case INSIDE:
                // 内部显示在条形右端内侧
                labelX = barRect.getX() + barRect.getWidth() - width - LABEL_BAR_GAP;
                break;
            case OUTSIDE:
                // 外部显示在条形右边
                labelX = barRect.getX() + barRect.getWidth();
                break;
            default:
                // default 居中显示
                labelX = barRect.getX() + (barRect.getWidth() - width) / 2;
        }

        // Y方向居中显示
        labelY = barRect.getY() + (barRect.getHeight() - height) / 2;

        return new IFChartRect(labelX, labelY, labelDim.getWidth(), labelDim.getHeight());
    }

    @Override
    protected IFChartRect getLabelBoundsInVertical(IFChartDimension labelDim, IFChartRect barRect, IFPosition position) {
        // The label is centred horizontally on the bar. INSIDE places its top 8 below the bar top,
        // OUTSIDE puts its bottom on the bar top, and any other position centres it. Example: bar
        // y=50, height 200, label height 20 gives 58, 30 and 140.
        double width = labelDim.getWidth();
        double height = labelDim.getHeight();
        double labelX, labelY;
        // 水平方向居中
        labelX = barRect.getX() + (barRect.getWidth() - width) / 2;

        switch(position) {
            case INSIDE:
                // 内部显示在柱子顶端内侧
                labelY = barRect.getY() + LABEL_BAR_GAP;
                break;
            case OUTSIDE:
                // 外部显示在柱子正上方
                labelY = barRect.getY() - height;
                break;
            default:
                // default 居中显示
                labelY = barRect.getY() + (barRect.getHeight() - height) / 2;
        }

        return new IFChartRect(labelX, labelY, labelDim.getWidth(), labelDim.getHeight());
    }

    @Override
    public boolean isSupportDataTip() {
        // Data tips are switched off for this plot type.
        return false;
    }

}
