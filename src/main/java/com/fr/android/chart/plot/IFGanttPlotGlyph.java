package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.axis.IFValueAxisGlyph;
import com.fr.android.chart.base.IFDateUtils;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartRect;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A Gantt chart: its categories are tasks down the left, time runs along the bottom axis in days
 * (fitted to the spans, not taking in day 0, its ticks written as month-day). Each series is a
 * kind of span (planned, done...): a task's span runs from the start of its first day to the end
 * of its last, the series' bars side by side in the task's row. Options: {"series":
 * [{"seriesName", "values": [first day per task], "endValues": [last day per task]}]}, days as
 * dates ("2016-08-20") or milliseconds.
 */
public class IFGanttPlotGlyph extends IFCategoryPlotGlyph {
	private static final long DAY = 24L * 60 * 60 * 1000;
	/** share of a task's row left empty above and below its bars */
	private static final double ROW_MARGIN = 0.2;

	public IFGanttPlotGlyph(JSONObject options, IFChartGlyph parent) {
		super(options);
		isHorizontal = true;
		IFValueAxisGlyph timeAxis = (IFValueAxisGlyph) getyAxisGlyph();
		timeAxis.setIncludeZero(false);
		timeAxis.setFormat(new DayFormat());
		List<String> names = new ArrayList<String>(categories);
		clearSeries();
		categories.addAll(names);
		JSONArray seriesArray = options == null ? null : options.optJSONArray("series");
		for (int i = 0; seriesArray != null && i < seriesArray.length(); i++) {
			JSONObject seriesJSON = seriesArray.optJSONObject(i);
			IFDataSeries series = new IFDataSeries(seriesJSON);
			series.setSeriesIndex(i);
			JSONArray starts = seriesJSON.optJSONArray("values");
			JSONArray ends = seriesJSON.optJSONArray("endValues");
			for (int c = 0; c < categories.size(); c++) {
				float end = day(ends == null ? null : ends.opt(c));
				series.addDataPoint(new Span(i, c, day(starts == null ? null : starts.opt(c)), series.getSeriesName(), categories.get(c), end + 1));
			}
			addSeries(series);
		}
	}

	/** The day (counted from 1970-01-01 on the local calendar) of a date, or NaN. */
	public static float day(Object value) {
		Date date = value == null || value == JSONObject.NULL ? null : IFDateUtils.object2Date(value, true);
		if (date == null) {
			return Float.NaN;
		}
		long local = date.getTime() + TimeZone.getDefault().getOffset(date.getTime());
		return Math.floorDiv(local, DAY);
	}

	/** A task's span of one kind: its value is its first day, end the day after its last. */
	public static class Span extends IFDataPoint {
		private final float start;
		private final float end;

		public Span(int seriesIndex, int categoryIndex, float start, String seriesName, String categoryName, float end) {
			super(seriesIndex, categoryIndex, (String) null, start, seriesName, categoryName);
			this.start = start;
			this.end = end;
		}

		public float getEnd() {
			return end;
		}

		@Override
		public boolean isValueIsNull() {
			return super.isValueIsNull() || Float.isNaN(end) || end <= start;
		}
	}

	/** Days written as month-day. */
	private static class DayFormat extends Format {
		@Override
		public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
			SimpleDateFormat format = new SimpleDateFormat("MM-dd");
			format.setTimeZone(TimeZone.getTimeZone("UTC"));
			return toAppendTo.append(format.format(new Date(Math.round(((Number) obj).doubleValue()) * DAY)));
		}

		@Override
		public Object parseObject(String source, ParsePosition pos) {
			return null;
		}
	}

	private boolean isShownSpan(IFDataSeries series, IFDataPoint dataPoint) {
		return !IFChartPaintStateType.notCalculateLayout(series.getPaintState()) && !dataPoint.isValueIsNull();
	}

	/** The end of the latest span. */
	@Override
	public double getMaxValueFromData(String axisPosition) {
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				IFDataPoint dataPoint = getSeries(i).getDataPoint(j);
				if (isShownSpan(getSeries(i), dataPoint)) {
					max = Math.max(max, ((Span) dataPoint).getEnd());
				}
			}
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	/** The start of the earliest span. */
	@Override
	public double getMinValueFromData(boolean stacked, String axisPosition) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			for (int j = 0; j < getSeries(i).getDataPointCount(); j++) {
				IFDataPoint dataPoint = getSeries(i).getDataPoint(j);
				if (isShownSpan(getSeries(i), dataPoint)) {
					min = Math.min(min, dataPoint.getValue());
				}
			}
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	@Override
	public void layoutDataSeriesGlyph() {
		IFCategoryAxisGlyph taskAxis = (IFCategoryAxisGlyph) getxAxisGlyph();
		IFValueAxisGlyph timeAxis = (IFValueAxisGlyph) getyAxisGlyph();
		int count = Math.max(1, shownSeriesCount());
		double unit = taskAxis.getUnitLength();
		double height = unit * (1 - ROW_MARGIN * 2) / count;
		int slot = 0;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			boolean shown = !IFChartPaintStateType.notCalculateLayout(series.getPaintState());
			for (int j = 0; j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				if (!isShownSpan(series, dataPoint)) {
					dataPoint.setDrawImpl(null);
					dataPoint.setDataLabel(null);
					continue;
				}
				double from = timeAxis.valueToPixel(dataPoint.getValue());
				double to = timeAxis.valueToPixel(((Span) dataPoint).getEnd());
				double top = taskAxis.getCategoryStart(j) + unit * ROW_MARGIN + height * slot;
				IFShapeGlyph bar = new IFShapeGlyph(new IFChartRect(Math.min(from, to), top, Math.abs(to - from), height));
				bar.getGeneralInfo().dealCondition(getConditionCollection(), dataPoint, createColors4Series());
				bar.setGrowPivot(from, true);
				dataPoint.setDrawImpl(bar);
				getAnimationsShapes().addShapes(bar.getAnimationObject());
				dealDataPointLabel(dataPoint);
			}
			if (shown) {
				slot++;
			}
		}
		dealLabelBoundsInOrder();
	}

	/** The task, then the span's kind with its first and last day. */
	@Override
	public String[] getDataTipLines() {
		if (!(chooseDataPoint instanceof Span)) {
			return super.getDataTipLines();
		}
		Format format = new DayFormat();
		Span span = (Span) chooseDataPoint;
		return new String[]{span.getCategoryName(), span.getSeriesName() + ": " + format.format(span.getValue()) + " ~ " + format.format(span.getEnd() - 1)};
	}
}
