package com.fr.android.chart;

import com.fr.android.chart.plot.datapoint.IFDataPoint;

/**
 * Told about taps on a chart's data points.
 */
public interface IFChartDelegate {
	void singleTap(IFDataPoint dataPoint);

	void onLongPress(IFDataPoint dataPoint);

	void oneChooseDataPoint(IFDataPoint dataPoint);
}
