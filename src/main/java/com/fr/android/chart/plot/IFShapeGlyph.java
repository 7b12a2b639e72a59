package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFSpecialGlyph;
import com.fr.android.chart.shape.IFChartRect;

/**
 * A filled shape of a data point or series (a bar, a slice, an area). The animation grows it
 * from a pivot line: a bar from its value axis' zero, an area from its base; a slice opens itself.
 */
public class IFShapeGlyph extends IFSpecialGlyph implements IFAnimationSetter {
	private IFShape shape;
	private IFAnimationType animationType = IFAnimationType.DEFAULT;
	private float factor = 1;
	private double pivot;
	private boolean growHorizontally;

	/** A glyph whose shape comes later (setShape); until then it draws nothing. */
	public IFShapeGlyph() {
	}

	public IFShapeGlyph(IFShape shape) {
		this.shape = shape;
	}

	public void setShape(IFShape shape) {
		this.shape = shape;
	}

	@Override
	public IFShape getShape() {
		return shape;
	}

	/** The line (an x when growing horizontally, else a y) the animation grows the shape from. */
	public void setGrowPivot(double pivot, boolean growHorizontally) {
		this.pivot = pivot;
		this.growHorizontally = growHorizontally;
	}

	@Override
	public void setFactor(float factor) {
		this.factor = factor;
	}

	/** A rectangle (a bar) grows from its pivot line; another shape that grows itself does so. */
	@Override
	public IFAnimationSetter getAnimationObject() {
		return shape instanceof IFAnimationSetter && !(shape instanceof IFChartRect) ? (IFAnimationSetter) shape : this;
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (factor <= 0) {
			return;
		}
		canvas.save();
		if (factor < 1) {
			if (growHorizontally) {
				canvas.scale(factor, 1, (float) pivot, 0);
			} else {
				canvas.scale(1, factor, 0, (float) pivot);
			}
		}
		paint.setAntiAlias(true);
		super.draw(canvas, paint);
		canvas.restore();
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
