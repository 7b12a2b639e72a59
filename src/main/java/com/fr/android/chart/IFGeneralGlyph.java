/*
 * Abstract glyph whose styling lives in an IFGeneralInfo and whose shape comes from the subclass
 * through getOutline4Fill. Both draw overloads go to paint, which sets the info's alpha on the
 * paint, fills the background and then strokes the border over it. The style accessors all forward
 * to the same info object, so a setter changes what the next paint uses. dealCondition rebuilds
 * that info from a condition collection, using the variant that falls back to series colours.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFGraphHelper;
import com.fr.android.base.IFShape;
import com.fr.android.chart.plot.IFConditionCollection;
import com.fr.android.stable.IFLine;

import org.json.JSONObject;

public abstract class IFGeneralGlyph implements IFGlyph {
    /**
     * Default info; the JSON constructor replaces it only when options are non-null.
     */
    private IFGeneralInfo info = new IFGeneralInfo();

    public IFGeneralGlyph(){}

    public IFGeneralGlyph(JSONObject options) {
        if(options != null) {
            this.info = new IFGeneralInfo(options.optJSONObject("info"));
        }
    }

    public void setGeneralInfo(IFGeneralInfo info) {
        this.info = info;
    }

    public IFGeneralInfo getGeneralInfo() {
        return info;
    }

    public IFBackground getBackground() {
        return info.getBackground();
    }

    public void setBackground(IFBackground background) {
        info.setBackground(background);
    }

    public void setAlpha(int alpha) {
        info.setAlpha(alpha);
    }

    public int getBorderColor() {
        return info.getBorderColor();
    }

    public void setBorderColor(int borderColor) {
        info.setBorderColor(borderColor);
    }

    public IFLine getBorderStyle() {
        return info.getBorderStyle();
    }

    public void setBorderStyle(IFLine borderStyle) {
        info.setBorderStyle(borderStyle);
    }

    public boolean isRoundBorder() {
        return info.isRoundBorder();
    }

    public void setRoundBorder(boolean roundBorder) {
        info.setRoundBorder(roundBorder);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint(canvas, paint);
    }

    @Override
    public void draw(Canvas canvas, Paint paint,int alpha) {
        paint(canvas, paint);
    }

    protected void paint(Canvas canvas, Paint paint) {
        // A null outline means nothing is drawn.
        IFShape shape = getOutline4Fill();
        if(shape != null) {
            canvas.save();
            // Alpha is set on the shared paint before the background and border draw.
            paint.setAlpha((int) getAlpha());
            paintBackground(canvas, paint, shape);
            // Border is drawn after the background so the outline sits on top of the fill.
            paintBorder(canvas, paint, shape);
            canvas.restore();
        }

    }

    public float getAlpha() {
        return info.getAlpha();
    }

    private void paintBackground(Canvas canvas, Paint paint, IFShape shape) {
        if(getBackground() != null) {
            getBackground().paint(canvas, paint, shape);
        }
    }

    private void paintBorder(Canvas canvas, Paint paint, IFShape shape) {
        IFLine borderStyle = getBorderStyle();
        int borderColor = getBorderColor();
        // Needs a style other than NONE and a non-zero colour; otherwise no border is drawn.
        if(borderStyle != IFLine.NONE && borderColor != 0) {
            // Inner save/restore keeps the border step's canvas changes from reaching the outer
            // restore.
            canvas.save();
            paint.setColor(borderColor);
            paint.setStrokeWidth(IFGraphHelper.getLineStyleSize(borderStyle));
            shape.draw(canvas, paint);
            canvas.restore();
        }
    }

    public void dealCondition(IFConditionCollection conditionCollection,Object result,int[] colors) {
        info.dealConditionWithSeriesColor(conditionCollection,result,colors);
    }

    public abstract IFShape getOutline4Fill();

    @Override
    public void drawDragBorder(Canvas canvas, Paint paint) {
    }

    @Override
    public int getBackgroundColor() {
        // Forwarded to the info, which returns 0 when there is no background.
        return info.getBackgroundColor();
    }
}
