package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.stable.IFHelper;

/**
 * The round button of a data tip: it marks the chosen data point and takes the taps (or drags)
 * that fall on it. It is nowhere until it is given a centre.
 */
public class IFDataTipButton {
	private static final int COLOR = 0xCC333333;

	protected IFPoint2D center;
	/** how far a drag has moved the button from its centre */
	protected double offsetX;
	protected double offsetY;

	public void setCenter(IFPoint2D center) {
		this.center = center;
	}

	/** Back at its centre, undragged. */
	public void reset() {
		offsetX = 0;
		offsetY = 0;
	}

	public float getRadius() {
		return IFHelper.dip2px4Chart(8);
	}

	/** Where the button is drawn: its centre moved by the drag; null before it has a centre. */
	public IFPoint2D getPosition() {
		return center == null ? null : new IFPoint2D(center.getX() + offsetX, center.getY() + offsetY);
	}

	/** A tap on the button: the chart is told it found the button. */
	public void findOnMoveGlyph(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFPoint2D at = getPosition();
		if (at != null && point != null && new IFChartArc2D(at.getX(), at.getY(), getRadius(), 0, 0, 360).isContains(point)) {
			chartGlyph.findWithGlyph(this);
		}
	}

	public void draw(Canvas canvas, Paint paint) {
		IFPoint2D at = getPosition();
		if (at == null) {
			return;
		}
		canvas.save();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOR);
		canvas.drawCircle(at.getX(), at.getY(), getRadius(), paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(at.getX(), at.getY(), getRadius() / 3, paint);
		canvas.restore();
	}
}
