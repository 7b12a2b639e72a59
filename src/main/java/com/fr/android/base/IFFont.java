/*
 * Mutable font description holding an Android Typeface, a size in pixels and a color. It is built
 * with defaults, copied from another font, or read from JSON keys style, fontName, color and size.
 */
package com.fr.android.base;

import android.graphics.Color;
import android.graphics.Typeface;

import com.fr.android.stable.IFHelper;

import org.json.JSONObject;

public class IFFont implements Cloneable {

    private Typeface font = Typeface.create("SimSun", Typeface.NORMAL);
    private float size = DEFAULT_SIZE;
    private int color = Color.BLACK;
    
    private int style;
    
    private static final int DEFAULT_SIZE = 11;

    public IFFont() {
        super();
        this.font = Typeface.create("SimSun", Typeface.NORMAL);
        this.color = Color.BLACK;
        this.size = IFHelper.dip2px4Chart(DEFAULT_SIZE);
    }

    /**
     * The copy shares the Typeface and takes color and size; style is not copied and stays NORMAL,
     * which a later setFontName then uses.
     */
    public IFFont(IFFont f) {
        this.font = f.font;
        this.color = f.color;
        this.size = f.size;
    }

    public IFFont(JSONObject jsonElement) {
        // A null object keeps the field initializers: SimSun normal, black, and a size of 11 that
        // is not passed through dip2px4Chart.
        if (jsonElement != null) {
        	// Style is parsed first because Typeface.create needs it; missing keys fall back to
        	// SimSun, black and a size of 11 dip.
        	style = getFontStyle(jsonElement.optString("style"));
            font = Typeface.create(jsonElement.optString("fontName", "SimSun"), style);
            color = IFHelper.rgb2Color(jsonElement.optString("color", "rgb(0, 0, 0)"));
            size = IFHelper.dip2px4Chart(jsonElement.optInt("size", DEFAULT_SIZE));
        }
    }
    
    /**
     * Only the exact lowercase strings "bold", "italic" and "bold italic" are recognized; anything
     * else gives NORMAL.
     */
    private int getFontStyle(String description) {
		if ("bold".equals(description)) {
			return Typeface.BOLD;
		} else if ("italic".equals(description)) {
			return Typeface.ITALIC;
		} else if ("bold italic".equals(description)) {
			return Typeface.BOLD_ITALIC;
		} else {
			return Typeface.NORMAL;
		}
		
	}


	public void setFontName(String fontname) {
    	// Reuses the style parsed from JSON, unlike setTypeface(String), which always creates a
    	// NORMAL face.
    	font = Typeface.create(fontname, style);
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return this.size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void setTypeface(String family) {
        this.font = Typeface.create(family, Typeface.NORMAL);
    }

    public void setTypeface(Typeface font) {
        this.font = font;
    }

    public Typeface getFont() {
        return this.font;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the same Typeface object.
        return super.clone();
    }

    public boolean canDisplay(){
        return true;
    }
}
