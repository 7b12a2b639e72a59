/*
 * Style record for a chart element: alpha, border and background attributes. The draw methods use
 * them to paint a shape, background first and border second, and reset the paint afterwards. Two
 * condition methods rebuild all three attributes from an IFConditionCollection. dealCondition
 * resolves each attribute the same way. dealConditionWithSeriesColor looks up the background in a
 * fixed order and, as a last step, creates one from the given colours. The getters and setters
 * read or mutate the held attribute objects rather than copying them.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.plot.IFConditionAttrFactory;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public class IFGeneralInfo {
    private IFChartAttrAlpha seriesAttrAlpha;
    private IFChartAttrBorder seriesAttrBorder;
    private IFChartAttrBackground seriesAttrBackground;

    /**
     * Defaults so every getter has an object to read.
     */
    public IFGeneralInfo() {
        seriesAttrAlpha = new IFChartAttrAlpha();
        seriesAttrBorder = new IFChartAttrBorder();
        seriesAttrBackground = new IFChartAttrBackground();
    }

    /**
     * Null options leave all three fields null; otherwise each is built from its own sub-object.
     */
    public IFGeneralInfo(JSONObject options) {
        if(options != null) {
            this.seriesAttrAlpha = new IFChartAttrAlpha(options.optJSONObject("seriesAttrAlpha"));
            this.seriesAttrBorder = new IFChartAttrBorder(options.optJSONObject("seriesAttrBorder"));
            this.seriesAttrBackground = new IFChartAttrBackground(options.optJSONObject("seriesAttrBackground"));
        }
    }

    public boolean isRoundBorder(){
        return this.seriesAttrBorder.isRoundBorder();
    }

    public IFBackground getBackground() {
        return seriesAttrBackground.getSeriesBackground();
    }

    public void setBackground(IFBackground background) {
        seriesAttrBackground.setSeriesBackground(background);
    }

    public IFLine getBorderStyle() {
        return seriesAttrBorder.getBorderStyle();
    }

    public void setBorderStyle(IFLine borderStyle) {
        this.seriesAttrBorder.setBorderStyle(borderStyle);
    }

    public int getBorderColor() {
        return seriesAttrBorder.getBorderColor();
    }

    public void setBorderColor(int borderColor) {
        this.seriesAttrBorder.setBorderColor(borderColor);
    }

    public int getAlpha() {
        return seriesAttrAlpha.getAlpha();
    }

    public void setAlpha(int alpha) {
        seriesAttrAlpha.setAlpha(alpha);
    }

    /**
     * Replaces the whole alpha object, whereas setAlpha mutates the existing one.
     */
    public void setAttrAlpha(IFChartAttrAlpha attrAlpha) {
        this.seriesAttrAlpha = attrAlpha;
    }

    public void setRoundBorder(boolean roundBorder) {
        this.seriesAttrBorder.setRoundBorder(roundBorder);
    }

    /**
     * Wraps the four-argument draw with this record's own alpha, an extra save/restore and a paint
     * reset.
     */
    public void draw(Canvas g, Paint paint, IFShape shape) {
        g.save();
        draw(g, paint, shape, seriesAttrAlpha.alpha);
        g.restore();
        paint.reset();
    }

    /**
     * The given alpha is applied only to the background; the border colour brings its own alpha
     * when set.
     */
    public void draw(Canvas canvas, Paint paint, IFShape shape, int dragAlpha) {
        // A null shape returns before any save, so no restore is needed.
        if (shape == null) {
            return;
        }
        canvas.save();
        if (seriesAttrBackground.getSeriesBackground() != null) {
            paint.setAlpha(dragAlpha);
            seriesAttrBackground.getSeriesBackground().paint(canvas, paint, shape);
        }
        // Reads the border fields directly rather than through getters; the same NONE and non-zero
        // colour rule decides whether a border is drawn.
        if (seriesAttrBorder.borderStyle != IFLine.NONE && seriesAttrBorder.borderColor != 0) {
            paint.setColor(seriesAttrBorder.borderColor);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(seriesAttrBorder.borderStyle));
            shape.draw(canvas, paint);
        }
        canvas.restore();
        // Resetting returns the paint to its defaults, so a caller sharing this paint loses any
        // settings it made before the call.
        paint.reset();
    }


    public void dealCondition(IFConditionCollection collection, Object result, int[] colors) {
        // Each attribute is resolved from a fresh prototype of its type and replaces the current
        // field.
        IFChartAttrAlpha attrAlpha = (IFChartAttrAlpha) collection.getConditionAttr(new IFChartAttrAlpha(), result, colors);
        this.seriesAttrAlpha = attrAlpha;
        IFChartAttrBackground attrBackground = (IFChartAttrBackground) collection.getConditionAttr(new IFChartAttrBackground(), result, colors);
        this.seriesAttrBackground = attrBackground;
        IFChartAttrBorder attrBorder = (IFChartAttrBorder) collection.getConditionAttr(new IFChartAttrBorder(), result, colors);
        this.seriesAttrBorder = attrBorder;
    }

    public void dealConditionWithSeriesColor(IFConditionCollection conditionCollection, Object result, int[] colors) {
        // Background lookup order: the attribute matched for this result, then the collection's
        // default attribute, and finally a new attribute created from the given colours with the
        // flag true.
        IFChartAttrBackground seriesCondition = (IFChartAttrBackground) conditionCollection.getAttr(result).isContains(new IFChartAttrBackground());
        if (seriesCondition == null) {
            seriesCondition = (IFChartAttrBackground) conditionCollection.getDefaultAttr().isContains(new IFChartAttrBackground());
            if (seriesCondition == null) {
                seriesCondition = (IFChartAttrBackground) IFConditionAttrFactory.createNewCondition(new IFChartAttrBackground(), result, colors, true);
            }
        }
        this.seriesAttrBackground = seriesCondition;
        // Alpha and border are resolved the same way as in dealCondition.
        IFChartAttrAlpha attrAlpha = (IFChartAttrAlpha) conditionCollection.getConditionAttr(new IFChartAttrAlpha(), result, colors);
        this.seriesAttrAlpha = attrAlpha;
        IFChartAttrBorder attrBorder = (IFChartAttrBorder) conditionCollection.getConditionAttr(new IFChartAttrBorder(), result, colors);
        this.seriesAttrBorder = attrBorder;
    }

    public int getBackgroundColor() {
        // Returns 0 when no background is set, which callers such as IFGeneralGlyph pass through
        // unchanged.
        return this.seriesAttrBackground.getSeriesBackground() == null ? 0 : this.seriesAttrBackground.getSeriesBackground().getColor();
    }
}
