package com.fr.android.base;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.shape.IFPoint2D;

/**
 * Touch gesture callbacks for charts. Each one receives the IFChartGlyph the gesture hit, and the
 * move, end and rotate callbacks also receive the start and end points.
 */
public interface IFChartHandler {

    /**
     * @return 支持拖出事件, 返回true
     */
    public boolean isDragEnable();

    /**
     * 鼠标点击
     *
     * @param point       点击point
     * @param targetGlyph 点击点所对应的点
     */
    public void onClick(IFPoint2D point, IFChartGlyph targetGlyph);

    /**
     * 鼠标锁定 ,长按的开始
     *
     * @param targetGlyph 起始点所在的glyph
     */
    public void findLongPressDragTargetGlyph(IFChartGlyph targetGlyph);

    /**
     * @param currentPoint
     * @param dragTargetGlyph
     */
    public void longDragStart(IFPoint2D currentPoint, IFChartGlyph dragTargetGlyph);

    /**
     * 拖拽的开始
     *
     * @param targetGlyph 起始点所在的glyph
     */
    public void findDragTargetGlyph(IFChartGlyph targetGlyph);

    /**
     * 拖拽的开始
     *
     * @param startPoint
     * @param targetGlyph
     */
    public void onDragStart(IFPoint2D startPoint, IFChartGlyph targetGlyph);

    /**
     * 长按的移动
     *
     * @param startPoint
     * @param endPoint
     */
    public void doOnMove(IFPoint2D startPoint, IFPoint2D endPoint, IFChartGlyph targetGlyph);

    /**
     * 长按的结束
     *
     * @param startPoint
     * @param endPoint
     */
    public void onDragEnd(IFPoint2D startPoint, IFPoint2D endPoint, IFChartGlyph targetGlyph);

    /**
     * 旋转的开始
     *
     * @param startPoint
     */
    public void onRotateStart(IFPoint2D startPoint, IFChartGlyph targetGlyph);

    /**
     * 旋转的结束
     *
     * @param startPoint
     * @param endPoint
     */
    public void onRotateEnd(IFPoint2D startPoint, IFPoint2D endPoint, IFChartGlyph targetGlyph);
}
