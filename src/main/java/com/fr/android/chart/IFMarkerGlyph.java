/*
 * Draws a single marker at the centre of a rectangle given through setShape, at an alpha that
 * starts at 255 and that conditions can change. Animation calls go to the marker itself, so a
 * marker must be set before any of them and before getBackgroundColor.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.legend.marker.IFMarker;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

/**
 * 标记点图形组件，在矩形区域中心绘制标记点，带透明度
 */
public class IFMarkerGlyph extends IFSpecialGlyph {
    private double x;
    private double y;
    private double width;
    private double height;
    private IFMarker marker;
    private float alpha = 255;

    public IFMarkerGlyph() {
    }

    /**
     * The background is applied only when a marker is given; with a null marker the glyph draws
     * nothing.
     */
    public IFMarkerGlyph(IFMarker marker, int bgColor) {
        setMarker(marker);
        if (marker != null) {
            marker.setBackground(IFColorBackground.getInstance(bgColor));
        }
    }

    /**
     * 渲染图
     *
     * @param g2d 画布
     */
    @Override
    public void draw(Canvas g2d, Paint paint) {
        // For x=10, y=20, width=30, height=40 the marker is drawn at (25, 40). The float alpha is
        // truncated to int, and restore does not reset the paint, so its alpha stays changed.
        if (getMarker() != null) {
            g2d.save();
            paint.setAlpha((int)getAlpha());
            getMarker().paint(g2d, paint, x + width / 2, y + height / 2);
            g2d.restore();
        }
    }

    /**
     * 获取多边形
     *
     * @return the shape.
     */
    @Override
    public IFShape getShape() {
        // Builds a new rectangle from the stored bounds on each call; all four values are zero
        // before setShape.
        return new IFChartRect(x, y, width, height);
    }

    /**
     * 设置动画效果
     * @param type  动画
     */
    @Override
    public void setAnimationType(IFAnimationType type) {
        marker.setAnimationType(type);
    }

    /**
     * 获取设置的动画
     * @return  动画
     */
    @Override
    public IFAnimationType getAnimationType() {
        return marker.getAnimationType();
    }

    /**
     * 动画执行的对象
     * @return   执行体
     */
    @Override
    public IFAnimationSetter getAnimationObject() {
        return marker;
    }

    public void setShape(IFChartRect bounds) {
        x = bounds.getX();
        y = bounds.getY();
        width = bounds.getWidth();
        height = bounds.getHeight();
    }

    public void setMarker(IFMarker marker) {
        this.marker = marker;
    }

    public IFMarker getMarker() {
        return marker;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * 曲线图被筛选后的图形
     *
     * @param con       条件集合
     * @param dataPoint 数据点
     * @param index     序列索引与点索引
     */
    public void dealCondition4Line(IFConditionCollection con, IFDataPoint dataPoint, int[] index) {
        // Rebuilds the marker from the condition's marker type, replacing the earlier one. The
        // factory result is null-checked before its color is applied, while the alpha is set in
        // any case.
        IFChartAttrMarkerType attrMarker = (IFChartAttrMarkerType) con.getConditionAttr(new IFChartAttrMarkerType(), dataPoint, index);
        IFMarker marker = IFMarkerFactory.createMarker(attrMarker.getMarkerType());
        setMarker(marker);

        IFChartAttrColor attr = (IFChartAttrColor) con.getConditionAttr(new IFChartAttrColor(), dataPoint, index);
        if (marker != null) {
            marker.setBackground(IFColorBackground.getInstance(attr.getSeriesColor()));
        }

        IFChartAttrAlpha attrAlpha = (IFChartAttrAlpha) con.getConditionAttr(new IFChartAttrAlpha(), dataPoint, index);
        this.setAlpha(attrAlpha.getAlpha());
    }

    @Override
    public void drawDragBorder(Canvas g2d, Paint paint) {
        if (marker != null) {
            // Sets a 1-pixel stroke and lets the marker's background adjust the paint for the drag
            // border.
            paint.setStrokeWidth(1f);
            marker.getBackground().change4DragBorder(paint);
        }
    }

    @Override
    public int getBackgroundColor() {
        return marker.getBackground().getColor();
    }
}
