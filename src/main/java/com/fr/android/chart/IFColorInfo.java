/*
 * Holds the alpha, fill colour and border attributes of one series and paints a shape with them.
 * paint fills the shape and then strokes its border, inside one canvas save/restore. dealCondition
 * replaces all three attributes with the ones a condition collection resolves for a given index.
 * The changeStyle methods for colour, alpha and border replace the matching field, as the plain
 * setters do.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

public class IFColorInfo {
    /**
     * Defaults let paint run without any setter being called first.
     */
    private IFChartAttrAlpha seriesAttrAlpha = new IFChartAttrAlpha();
    private IFChartAttrBorder seriesAttrBorder = new IFChartAttrBorder();
    private IFChartAttrColor seriesAttrColor = new IFChartAttrColor();


    public void setSeriesAttrColor(IFChartAttrColor seriesAttrColor) {
        this.seriesAttrColor = seriesAttrColor;
    }

    public IFChartAttrColor getSeriesAttrColor() {
        return seriesAttrColor;
    }

    public void setSeriesAttrBorder(IFChartAttrBorder seriesAttrBorder) {
        this.seriesAttrBorder = seriesAttrBorder;
    }

    public IFChartAttrBorder getSeriesAttrBorder() {
        return seriesAttrBorder;
    }

    public void setSeriesAttrAlpha(IFChartAttrAlpha seriesAttrAlpha) {
        this.seriesAttrAlpha = seriesAttrAlpha;
    }

    public IFChartAttrAlpha getSeriesAttrAlpha() {
        return seriesAttrAlpha;
    }

    public void changeStyleAttrColor(IFChartAttrColor attrColor) {
        this.seriesAttrColor = attrColor;
    }

    public void changeStyleAttrAlpha(IFChartAttrAlpha attrAlpha) {
        this.seriesAttrAlpha = attrAlpha;
    }

    public void changeStyleAttrBorder(IFChartAttrBorder attrBorder) {
        this.seriesAttrBorder = attrBorder;
    }

    public void changeStyleAttrContents(IFChartAttrContents attrContents) {

    }

    public void changeStyleAttrLineStyle(IFChartAttrLineStyle attrLineStyle) {

    }

    public void changeStyleAttrBackground(IFChartAttrBackground attrColor) {

    }

    /**
     * A colour of 0 is treated by paint as "no fill".
     */
    public int getColor() {
        return seriesAttrColor.getSeriesColor();
    }

    public void paint(Canvas g2d, Paint paint, IFShape shape) {
        // A null shape draws nothing.
        if(shape != null) {
            g2d.save();
            // Setting the colour below replaces the paint's alpha with the colour's own alpha,
            // which is why the series alpha is applied again afterwards.
            paint.setAlpha(seriesAttrAlpha.getAlpha());
            // With colour 0 the fill is skipped, but the border can still be drawn.
            if(this.getColor() != 0) {
                paint.setColor(seriesAttrColor.getSeriesColor());
                // A series alpha other than 255 is put back, as IFColorBackground does; an opaque
                // series keeps the colour's own alpha.
                if (seriesAttrAlpha.getAlpha() != 255) {
                    paint.setAlpha(seriesAttrAlpha.getAlpha());
                }
                paint.setStyle(Paint.Style.FILL);
                shape.paint(g2d, paint);
            }
            // A border needs both a style other than NONE and a non-zero colour.
            if(this.getSeriesAttrBorder().getBorderStyle() != IFLine.NONE && this.getSeriesAttrBorder().getBorderColor() != 0) {
                paint.setColor(this.getSeriesAttrBorder().getBorderColor());
                // Stroke width comes from the border's line style.
                paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(this.getSeriesAttrBorder().getBorderStyle()));
                shape.draw(g2d, paint);
            }
            // restore undoes canvas state only; the paint keeps the colour, alpha, style and
            // stroke width set here.
            g2d.restore();
        }
    }

    /**
     * Each attribute is resolved separately from a fresh prototype of its type, in the order
     * alpha, colour, border, and each one replaces the current field.
     */
    public void dealCondition(IFConditionCollection collection,Object index,int[] colors) {
        IFChartAttrAlpha attrAlpha = (IFChartAttrAlpha) collection.getConditionAttr(new IFChartAttrAlpha(),index,colors);
        this.seriesAttrAlpha = attrAlpha;
        IFChartAttrColor attrColor = (IFChartAttrColor) collection.getConditionAttr(new IFChartAttrColor(),index,colors);
        this.seriesAttrColor = attrColor;
        IFChartAttrBorder attrBorder = (IFChartAttrBorder) collection.getConditionAttr(new IFChartAttrBorder(),index,colors);
        this.seriesAttrBorder = attrBorder;
    }

}
