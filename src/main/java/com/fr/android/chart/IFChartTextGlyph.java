/*
 * Rectangle glyph that draws a text label inside its bounds. drawText splits the text into lines,
 * measures each line unrotated, and places it horizontally by position. Lines are stacked
 * vertically, or laid side by side when the text attribute's alignText is 1. preferredDimension
 * measures the whole text with rotation instead. draw renders only the text; drawBackground runs
 * the rectangle's own drawing for callers that want it.
 */
package com.fr.android.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public class IFChartTextGlyph extends IFRectangleGlyph {
    protected String text;
    protected IFChartTextAttr textAttr;

    /**
     * The JSON constructor overwrites this default with the parsed position.
     */
    protected IFPosition position = IFPosition.CENTER;

    public IFChartTextGlyph(){
        this.textAttr = new IFChartTextAttr();
    }

    /**
     * The attribute object is kept as given and may be null; drawText checks it for null only
     * before reading the alignment.
     */
    public IFChartTextGlyph(String text, IFChartTextAttr textAttr) {
        this.text = text;
        this.textAttr = textAttr;
    }

    /**
     * With null options, text and textAttr stay null and position stays CENTER.
     */
    public IFChartTextGlyph(JSONObject options) {
        super(options);
        if(options != null) {
            this.text = options.optString("text");
            this.position = IFPosition.parse(options.optInt("position"));
            this.textAttr = new IFChartTextAttr(options.optJSONObject("textAttr"));
        }
    }

    /**
     * Calls the superclass draw, which this class's draw override does not do, so the background
     * appears only when this method is called.
     */
    protected void drawBackground(Canvas g2d, Paint paint){
        super.draw(g2d,paint);
    }

    /**
     * Measures with rotation, while drawText measures each line without it.
     */
    public IFChartDimension preferredDimension() {
        return IFGlyphUtils.calculateTextDimensionWithRotation(text, textAttr);
    }

    @Override
    public void draw( Canvas g2d, Paint paint) {
        // Without bounds nothing is drawn.
        if(getBounds() != null) {
            drawText(g2d, paint);
        }
    }

    protected void drawText(Canvas g2d, Paint paint) {
            if(getBounds() != null) {
                if(IFStringUtils.isNotEmpty(text)) {
                    String relineNormalResult = IFGlyphUtils.changeAllReline2Normal(text);
                    // Line breaks are first normalised by changeAllReline2Normal so a single split
                    // on newline yields one entry per line.
                    String[] al = relineNormalResult.split("\n");
                    double sideX = 0;
                    for (int relineIndex = 0; relineIndex < al.length; relineIndex++) {
                        // Each line is measured on its own, so lines of different widths are each
                        // positioned independently.
                        IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(al[relineIndex], textAttr);
                        double labelX = getHorizontalLabelX(getBounds(), dim);
                        // Offset is the line's own height times its index; with 12-pixel lines,
                        // the third line (index 2) starts 24 pixels below the top of the bounds.
                        double labelY = dim.getHeight() * relineIndex;
                        if (textAttr != null) {
                            // lines are laid out side by side instead of stacked
                            if (textAttr.getAlignText() == 1) {
                                // Side by side: widths 30 and 40 put the lines at x 0 and x 30,
                                // both at y 0, ignoring position.
                                labelX = sideX;
                                sideX += dim.getWidth();
                                labelY = 0;
                            }
                        }
                        // The computed offsets are relative to the bounds origin.
                        IFChartRect bound = new IFChartRect(bounds.getX() + labelX, bounds.getY() + labelY, dim.getWidth(), dim.getHeight());
                        IFGlyphUtils.drawStrings(g2d,paint ,al[relineIndex], textAttr, bound);
                    }
                }
            }
     }

    /**
     * With bounds width 100 and text width 40, CENTER gives 30, LEFT 0, RIGHT 60, and any other
     * position 0; text wider than the bounds gives a negative offset for CENTER and RIGHT.
     */
    protected double getHorizontalLabelX(IFChartRect gapBounds, IFChartDimension dim) {
        double labelX = 0;
        if(position == IFPosition.CENTER) {
            labelX = (gapBounds.getWidth() - dim.getWidth()) / 2.0d;
        } else if(position == IFPosition.LEFT) {
            labelX = 0;
        } else if(position == IFPosition.RIGHT) {
            labelX = gapBounds.getWidth() - dim.getWidth();
        }
        return labelX;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public IFChartTextAttr getTextAttr() {
        return textAttr;
    }

    public void setTextAttr(IFChartTextAttr textAttr) {
        this.textAttr = textAttr;
    }

    public void setPosition(IFPosition position) {
        this.position = position;
    }

    public IFPosition getPosition() {
        return position;
    }
}
