/*
 * Solid-color background built from an int or from a JSON "color" string. It paints or draws the
 * given shape in that color while keeping the paint's existing alpha.
 */
package com.fr.android.base;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFColorBackground implements IFBackground {

    private int color = 0;

    public IFColorBackground(int c) {
        this.color = c;
    }

    public IFColorBackground(JSONObject jsonElement) {
        if (jsonElement == null) {
            color = IFHelper.rgb2Color("rgb(255,255,255)");
        } else {
        	color = IFHelper.rgb2Color(jsonElement.optString("color"));
        }
    }

    public static IFColorBackground getInstance(int c) {
        return new IFColorBackground(c);
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setColor(int c) {
        this.color = c;
    }

    @Override
    public void paint(Canvas cs, Paint paint, IFShape shape) {
        // A color value of 0 counts as no background, and nothing is painted.
        if (color != 0) {
        	int oldAlpha = paint.getAlpha();
            paint.setColor(this.color);
            // setColor replaces the alpha with the color's own, so a non-opaque previous alpha is
            // put back; an opaque paint takes the color's alpha.
            if(oldAlpha != 255){
            	paint.setAlpha(oldAlpha);
            }
            shape.paint(cs, paint);
        }
    }

    @Override
    public void draw(Canvas cs, Paint paint, IFShape shape) {
        if (color != 0) {
            int alpha = paint.getAlpha();
            
            paint.setColor(this.color);
            paint.setAlpha(alpha);
            shape.draw(cs, paint);
        }
    }

    @Override
    public void change4DragBorder(Paint paint) {
        // Only the color is set here, so the paint's alpha becomes the color's alpha.
        paint.setColor(this.color);
    }
}
