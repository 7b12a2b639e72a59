package com.fr.android.chart.base;

/**
 * Chart geometry helpers.
 */
public class IFChartUtils {

	private IFChartUtils() {
	}

	/**
	 * The angle in degrees from the first vector (x1, y1) to the second (x2, y2), both from the
	 * same centre in screen coordinates (y down): positive when the second lies clockwise of the
	 * first, within -180 to 180.
	 */
	public static double getRotateAngle(double x1, double y1, double x2, double y2) {
		double angle = Math.toDegrees(Math.atan2(y2, x2) - Math.atan2(y1, x1));
		if (angle > 180) {
			angle -= 360;
		} else if (angle < -180) {
			angle += 360;
		}
		return angle;
	}
}
