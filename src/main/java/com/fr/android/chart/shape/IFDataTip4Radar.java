package com.fr.android.chart.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The data tip of a plot whose chosen point is picked by turning it (a radar) or by a button: the
 * button, and which series and category are chosen.
 */
public class IFDataTip4Radar {
	private final IFDataTipButton dataTipButton;
	private int seriesNum;
	private int categoryNum;

	public IFDataTip4Radar() {
		this(new IFDataTipButton4Bar());
	}

	public IFDataTip4Radar(IFDataTipButton dataTipButton) {
		this.dataTipButton = dataTipButton;
	}

	public IFDataTipButton getDataTipButton() {
		return dataTipButton;
	}

	public void setSeriesNum(int seriesNum) {
		this.seriesNum = seriesNum;
	}

	public void setCategoryNum(int categoryNum) {
		this.categoryNum = categoryNum;
	}

	public void draw(Canvas canvas, Paint paint) {
		dataTipButton.draw(canvas, paint);
	}
}
