package com.fr.android.chart.legend.marker;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.stable.IFHelper;

/**
 * A line series' legend icon: a short line in the series' colour with its marker in the middle.
 */
public class IFLineMarkerIcon {
	private final int color;
	private final IFMarker marker;

	/** A square in the item's own colour (a map's colour band). */
	public IFLineMarkerIcon() {
		this(0, null);
	}

	public IFLineMarkerIcon(int color, IFMarker marker) {
		this.color = color;
		this.marker = marker;
	}

	public void paint(Canvas canvas, Paint paint, IFChartRect rect) {
		if (color == 0 && marker == null) {
			rect.paint(canvas, paint);
			return;
		}
		canvas.save();
		paint.setColor(color);
		paint.setStrokeWidth(IFHelper.dip2px4Chart(1.5f));
		float middle = (float) rect.getCenterY();
		canvas.drawLine((float) rect.getX(), middle, (float) (rect.getX() + rect.getWidth()), middle, paint);
		if (marker != null) {
			marker.paint(canvas, paint, rect.getCenterX(), middle);
		}
		canvas.restore();
	}
}
