/*
 * A glyph whose outline to fill is the rectangle its layout gives it, with an animation type that
 * starts at NONE.
 */
package com.fr.android.chart;

import com.fr.android.base.IFShape;
import com.fr.android.chart.shape.IFChartRect;

import org.json.JSONObject;

/**
 * A glyph filling a rectangle: its bounds are its outline.
 */
public abstract class IFRectangleGlyph extends IFGeneralGlyph {
	/**
	 * Null until setBounds is called, so the fill outline is null before layout.
	 */
	protected IFChartRect bounds;
	private IFAnimationType animationType = IFAnimationType.NONE;

	public IFRectangleGlyph() {
	}

	public IFRectangleGlyph(JSONObject options) {
		super(options);
	}

	/**
	 * Keeps the given rectangle itself, so a later setRect on it moves this glyph's outline too.
	 */
	public void setBounds(IFChartRect bounds) {
		this.bounds = bounds;
	}

	public IFChartRect getBounds() {
		return bounds;
	}

	@Override
	public IFShape getOutline4Fill() {
		return bounds;
	}

	@Override
	public IFAnimationType getAnimationType() {
		return animationType;
	}

	@Override
	public void setAnimationType(IFAnimationType type) {
		this.animationType = type;
	}
}
