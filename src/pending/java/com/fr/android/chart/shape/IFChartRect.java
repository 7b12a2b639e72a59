package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFShape;

/** Compile-only placeholder until the report drawing primitives are built (stage 3); not a working job. */
public class IFChartRect implements IFShape {

	public double getX() {
		throw new UnsupportedOperationException();
	}

	public double getY() {
		throw new UnsupportedOperationException();
	}

	public double getWidth() {
		throw new UnsupportedOperationException();
	}

	public double getHeight() {
		throw new UnsupportedOperationException();
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void paint(Canvas canvas, Paint paint) {
		throw new UnsupportedOperationException();
	}

	@Override
	public IFChartRect getBounds2D() {
		throw new UnsupportedOperationException();
	}
}
