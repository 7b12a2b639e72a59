/*
 * Holds the alpha, border, line color and line style used to stroke a shape, read from JSON or
 * built as defaults, and paints a shape with them. dealCondition swaps in the color, style and
 * alpha that a condition collection picks for one data point, and leaves the border as it was.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

/**
 * 图例信息设置类，与属性LineStyle相关。包括透明度、边框、线条颜色和线条样式等信息。
 */
public class IFLineStyleInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrColor attrLineColor;
    private IFChartAttrLineStyle attrLineStyle;

    public IFLineStyleInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        attrLineColor = new IFChartAttrColor();
        attrLineStyle = new IFChartAttrLineStyle();
    }

    /**
     * With null json every field stays null; paint then skips the alpha and line steps, and it
     * skips the border step because the border is null.
     */
    public IFLineStyleInfo(JSONObject json) {
        if (json != null) {
            seriesAttrAlpha = new IFChartAttrAlpha(json.optJSONObject("seriesAttrAlpha"));
            seriesAttrBorder = new IFChartAttrBorder(json.optJSONObject("seriesAttrBorder"));
            attrLineColor = new IFChartAttrColor(json.optJSONObject("attrLineColor"));
            attrLineStyle = new IFChartAttrLineStyle(json.optJSONObject("attrLineStyle"));
        }
    }

    public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return this.seriesAttrAlpha;
    }

    public void setAttrLineColor(IFChartAttrColor attrLineColor) {
        this.attrLineColor = attrLineColor;
    }

    public IFChartAttrColor getAttrLineColor() {
        return this.attrLineColor;
    }

    public void setAttrLineStyle(IFChartAttrLineStyle attrLineStyle) {
        this.attrLineStyle = attrLineStyle;
    }

    public IFChartAttrLineStyle getAttrLineStyle() {
        return this.attrLineStyle;
    }

    /**
     * Strokes the shape up to twice: first in the border color, then in the series color on top,
     * both at the width the line style maps to. A color value of 0 or a NONE style skips that
     * step. Canvas save and restore do not cover the Paint, so the caller's paint keeps the alpha,
     * color and width set here.
     */
    public void paint(Canvas g2d, Paint paint, IFShape genShape) {
        if(genShape != null) {
            g2d.save();

            if (seriesAttrAlpha != null) {
                paint.setAlpha(seriesAttrAlpha.getAlpha());
            }
            if (seriesAttrBorder != null && seriesAttrBorder.getBorderStyle() != IFLine.NONE && seriesAttrBorder.getBorderColor() != 0) {
                paint.setColor(seriesAttrBorder.getBorderColor());
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
                genShape.draw(g2d, paint);
            }
            if (attrLineColor != null && attrLineStyle != null && attrLineColor.getSeriesColor() != 0 && attrLineStyle.getLineStyle() != IFLine.NONE) {
                paint.setColor(attrLineColor.getSeriesColor());
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(attrLineStyle.getLineStyle()));
                genShape.draw(g2d, paint);
            }

            g2d.restore();
        }
    }

    /**
     * 条件属性相关计算,修改线条颜色、线条样式和透明度
     *
     * @param con 条件集合
     * @param dataPoint 数据点
     * @param switchStates 传给条件集合的参数
     */
    public void dealCondition(IFConditionCollection con, Object dataPoint, int[] switchStates) {
        // Each lookup passes a fresh default attribute, and the field is replaced by whatever the
        // collection returns.
        attrLineColor = (IFChartAttrColor) con.getConditionAttr(new IFChartAttrColor(), dataPoint, switchStates);
        attrLineStyle = (IFChartAttrLineStyle) con.getConditionAttr(new IFChartAttrLineStyle(), dataPoint, switchStates);
        seriesAttrAlpha = (IFChartAttrAlpha) con.getConditionAttr(new IFChartAttrAlpha(), dataPoint, switchStates);
    }
}
