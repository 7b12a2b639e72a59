package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.fr.android.base.IFGlyph;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartFoldLine;
import com.fr.android.chart.shape.IFChartGeneralPath;
import com.fr.android.chart.shape.IFPoint2D;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A series: its name, its data points (one per category) and, for lines and areas, the glyph
 * drawing the whole series. Options: {"seriesName"}.
 */
public class IFDataSeries {
	public IFChartPaintStateType paintState = IFChartPaintStateType.NORMAL;
	private String seriesName;
	private int seriesIndex;
	private final List<IFDataPoint> dataPoints = new ArrayList<IFDataPoint>();
	private IFGlyph drawImpl;

	public IFDataSeries(JSONObject options) {
		if (options != null) {
			seriesName = options.optString("seriesName");
		}
	}

	public void setSeriesName(String seriesName) {
		this.seriesName = seriesName;
	}

	public String getSeriesName() {
		return seriesName;
	}

	public void setSeriesIndex(int seriesIndex) {
		this.seriesIndex = seriesIndex;
	}

	public int getSeriesIndex() {
		return seriesIndex;
	}

	public void addDataPoint(IFDataPoint dataPoint) {
		dataPoints.add(dataPoint);
	}

	public int getDataPointCount() {
		return dataPoints.size();
	}

	/** null past the last point. */
	public IFDataPoint getDataPoint(int index) {
		return index >= 0 && index < dataPoints.size() ? dataPoints.get(index) : null;
	}

	public IFChartPaintStateType getPaintState() {
		return paintState;
	}

	public void setPaintState(IFChartPaintStateType paintState) {
		this.paintState = paintState;
	}

	public void setDrawImpl(IFGlyph drawImpl) {
		this.drawImpl = drawImpl;
	}

	public IFGlyph getDrawImpl() {
		return drawImpl;
	}

	/** The series' own glyph first, then its points on it. A switched-off series draws nothing. */
	public void draw(Canvas canvas, Paint paint) {
		if (IFChartPaintStateType.notCalculateLayout(paintState)) {
			return;
		}
		if (drawImpl != null) {
			drawImpl.draw(canvas, paint);
		}
		for (IFDataPoint dataPoint : dataPoints) {
			dataPoint.draw(canvas, paint);
		}
	}

	public void drawLabel(Canvas canvas, Paint paint) {
		if (IFChartPaintStateType.notCalculateLayout(paintState)) {
			return;
		}
		for (IFDataPoint dataPoint : dataPoints) {
			dataPoint.drawLabel(canvas, paint);
		}
	}

	/** The series' data point under the point, or null. */
	public IFDataPoint findOnMoveGlyph(IFPoint2D point, IFChartGlyph chartGlyph) {
		if (IFChartPaintStateType.notCalculateLayout(paintState)) {
			return null;
		}
		for (IFDataPoint dataPoint : dataPoints) {
			if (!dataPoint.isValueIsNull() && dataPoint.findOnMoveGlyph(point, chartGlyph)) {
				return dataPoint;
			}
		}
		return null;
	}

	private boolean hasLastShape;

	/** The outline the series' glyph draws (a radar's polygon), or null. */
	public IFChartGeneralPath getShape() {
		if (drawImpl instanceof IFChartFoldLine) {
			return ((IFChartFoldLine) drawImpl).getPath();
		}
		if (drawImpl instanceof IFShapeGlyph && ((IFShapeGlyph) drawImpl).getShape() instanceof IFChartGeneralPath) {
			return (IFChartGeneralPath) ((IFShapeGlyph) drawImpl).getShape();
		}
		return null;
	}

	/** Whether the series was drawn (so a relayout grows from its outline, a hidden series shrinks away). */
	public boolean hasLastShape() {
		return hasLastShape;
	}

	public void setHasLastShape(boolean hasLastShape) {
		this.hasLastShape = hasLastShape;
	}

	// ---- for the BI chart clients

	/** A series named and numbered by its caller. */
	public IFDataSeries() {
		this(null);
	}
}
