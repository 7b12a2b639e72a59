package com.fr.android.chart;

import com.fr.android.base.IFShape;

/**
 * A glyph of one data point whose outline is a shape of its own, grown by the chart's animation.
 */
public abstract class IFSpecialGlyph extends IFGeneralGlyph {

	public abstract IFShape getShape();

	public abstract IFAnimationSetter getAnimationObject();

	@Override
	public IFShape getOutline4Fill() {
		return getShape();
	}
}
