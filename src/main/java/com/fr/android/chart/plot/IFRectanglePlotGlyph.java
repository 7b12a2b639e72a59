package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.stable.IFPosition;

import org.json.JSONObject;

/**
 * A plot in a rectangle with a category axis and a value axis: categories along the bottom and
 * values up the left side, or, for a horizontal plot, categories down the left and values along
 * the bottom. Options: {"xAxis", "yAxis" (the axes' options), "horizontal"}.
 */
public abstract class IFRectanglePlotGlyph extends IFPlotGlyph {
	public boolean isHorizontal;
	private IFCategoryAxisGlyph xAxisGlyph;
	private IFValueAxisGlyph yAxisGlyph;

	public IFRectanglePlotGlyph() {
		xAxisGlyph = new IFCategoryAxisGlyph(null);
		yAxisGlyph = new IFValueAxisGlyph(IFPosition.LEFT);
	}

	public IFRectanglePlotGlyph(JSONObject options) {
		super(options);
		isHorizontal = options != null && options.optBoolean("horizontal");
		xAxisGlyph = new IFCategoryAxisGlyph(options == null ? null : options.optJSONObject("xAxis"));
		yAxisGlyph = new IFValueAxisGlyph(options == null ? null : options.optJSONObject("yAxis"), IFPosition.LEFT);
	}

	@Override
	public IFAxisGlyph getxAxisGlyph() {
		return xAxisGlyph;
	}

	@Override
	public IFAxisGlyph getyAxisGlyph() {
		return yAxisGlyph;
	}

	/** The axes take their sides for the plot's direction. */
	protected void placeAxes() {
		xAxisGlyph.setPosition(isHorizontal ? IFPosition.LEFT : IFPosition.BOTTOM);
		yAxisGlyph.setPosition(isHorizontal ? IFPosition.BOTTOM : IFPosition.LEFT);
	}

	/** The plot area's fill, the value grid, the series and the axes over them. */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.paint(canvas, paint);
		yAxisGlyph.drawAxisGrid(canvas, paint);
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).draw(canvas, paint);
		}
		xAxisGlyph.draw(canvas, paint);
		yAxisGlyph.draw(canvas, paint);
		if (getSecondAxisGlyph() != null) {
			getSecondAxisGlyph().draw(canvas, paint);
		}
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).drawLabel(canvas, paint);
		}
		drawDataTip(canvas, paint);
	}

	// ---- for the BI chart clients

	/** Categories down the left, values along the bottom. */
	public void setHorizontal(boolean horizontal) {
		isHorizontal = horizontal;
	}
}
