package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFPoint2D;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFStringUtils;

import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The plot of a chart: its series of data points laid out in the plot's bounds, drawn, and found
 * again under a tap, whose data point then shows a tip. Options: {"categories": [names],
 * "series": [{"seriesName", "values": [number or null per category]}], "colors": ["rgb(..)"],
 * "conditionCollection", "info"}.
 */
public abstract class IFPlotGlyph extends IFRectangleGlyph {
	/** The tip's values are shown with this many digits at most. */
	private static final Format TIP_FORMAT = new DecimalFormat("#,##0.##");

	public IFDataPoint chooseDataPoint;
	public int seriesIndex = -1;
	public int categoryIndex = -1;
	protected IFChartRect chooseTipRect;
	protected final List<String> categories = new ArrayList<String>();
	private final List<IFDataSeries> seriesList = new ArrayList<IFDataSeries>();
	private IFConditionCollection conditionCollection = new IFConditionCollection();
	private int[] colors;
	private final AnimationShapes animationShapes = new AnimationShapes();
	private final IFChartTextAttr tipTextAttr = new IFChartTextAttr();

	/** The shapes a chart's animation grows, all to the same factor. */
	public static class AnimationShapes {
		private final List<IFAnimationSetter> shapes = new ArrayList<IFAnimationSetter>();
		private float factor = 1;

		public void addShapes(IFAnimationSetter shape) {
			if (shape != null) {
				shape.setFactor(factor);
				shapes.add(shape);
			}
		}

		public void clear() {
			shapes.clear();
		}

		public void setFactor(float factor) {
			this.factor = factor;
			for (IFAnimationSetter shape : shapes) {
				shape.setFactor(factor);
			}
		}
	}

	public IFPlotGlyph() {
		tipTextAttr.getFont().setColor(0xFFFFFFFF);
	}

	public IFPlotGlyph(JSONObject options) {
		super(options);
		tipTextAttr.getFont().setColor(0xFFFFFFFF);
		if (options == null) {
			return;
		}
		JSONObject conditions = options.optJSONObject("conditionCollection");
		if (conditions != null) {
			conditionCollection = new IFConditionCollection(conditions);
		}
		JSONArray colorArray = options.optJSONArray("colors");
		if (colorArray != null && colorArray.length() > 0) {
			colors = new int[colorArray.length()];
			for (int i = 0; i < colors.length; i++) {
				colors[i] = IFHelper.rgb2Color(colorArray.optString(i));
			}
		}
		JSONArray categoryArray = options.optJSONArray("categories");
		for (int i = 0; categoryArray != null && i < categoryArray.length(); i++) {
			categories.add(categoryArray.optString(i));
		}
		JSONArray seriesArray = options.optJSONArray("series");
		for (int i = 0; seriesArray != null && i < seriesArray.length(); i++) {
			JSONObject seriesJSON = seriesArray.optJSONObject(i);
			IFDataSeries series = createSeries(seriesJSON);
			series.setSeriesIndex(i);
			JSONArray values = seriesJSON.optJSONArray("values");
			for (int c = 0; c < categories.size(); c++) {
				Object value = values == null ? null : values.opt(c);
				float number = value instanceof Number ? ((Number) value).floatValue() : parse(value);
				series.addDataPoint(createDataPoint(i, c, number, series.getSeriesName(), categories.get(c)));
			}
			addSeries(series);
		}
	}

	private static float parse(Object value) {
		if (value == null || value == JSONObject.NULL) {
			return Float.NaN;
		}
		try {
			return Float.parseFloat(String.valueOf(value).trim());
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	protected IFDataSeries createSeries(JSONObject options) {
		return new IFDataSeries(options);
	}

	protected IFDataPoint createDataPoint(int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName) {
		return new IFDataPoint(seriesIndex, categoryIndex, (JSONObject) null, value, seriesName, categoryName);
	}

	public void clearSeries() {
		seriesList.clear();
		categories.clear();
	}

	/** The series' categories not yet listed come after the others. */
	public void addSeries(IFDataSeries series) {
		seriesList.add(series);
		for (int i = 0; i < series.getDataPointCount(); i++) {
			if (!categories.contains(series.getDataPoint(i).getCategoryName())) {
				categories.add(series.getDataPoint(i).getCategoryName());
			}
		}
	}

	public int getSeriesSize() {
		return seriesList.size();
	}

	public IFDataSeries getSeries(int index) {
		return index >= 0 && index < seriesList.size() ? seriesList.get(index) : null;
	}

	public int getCategoryCount() {
		return categories.size();
	}

	public IFConditionCollection getConditionCollection() {
		return conditionCollection;
	}

	/** The plot's own colours, or the chart's default ones. */
	public int[] createColors4Series() {
		return colors != null ? colors : IFChartConstants.CHART_COLOR_ARRAY;
	}

	public AnimationShapes getAnimationsShapes() {
		return animationShapes;
	}

	public IFAxisGlyph getxAxisGlyph() {
		return null;
	}

	public IFAxisGlyph getyAxisGlyph() {
		return null;
	}

	public IFAxisGlyph getSecondAxisGlyph() {
		return null;
	}

	/** Places the axes and takes their room from the bounds. */
	public abstract void layoutAxisGlyph();

	/** Gives every data point (and series) its shape in the bounds left. */
	public abstract void layoutDataSeriesGlyph();

	/** Lays the plot out in the area. */
	public void layout(IFChartRect area) {
		setBounds(new IFChartRect(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
		animationShapes.clear();
		layoutAxisGlyph();
		layoutDataSeriesGlyph();
		setChooseTipRect();
	}

	/** The legend of a plot: one item per series in its colour. */
	public void initLegendItems(IFLegendGlyph legend) {
		int[] seriesColors = createColors4Series();
		IFLegendItem[] items = new IFLegendItem[getSeriesSize()];
		for (int i = 0; i < items.length; i++) {
			IFDataSeries series = getSeries(i);
			items[i] = new IFLegendItem(series.getSeriesName(), null, seriesColors[series.getSeriesIndex() % seriesColors.length]);
			items[i].setSeriesIndex(i);
		}
		legend.setItems(items);
	}

	/**
	 * Gives the data point the label its series' contents ask for ("${VALUE}", "${SERIES}",
	 * "${CATEGORY}", "${PERCENT}"), placed by getDataPointLabelBoundsWithPosition.
	 */
	public void dealDataPointLabel(IFDataPoint dataPoint) {
		dataPoint.setDataLabel(null);
		IFChartAttrContents contents = (IFChartAttrContents) getConditionCollection().getConditionAttr(new IFChartAttrContents(), dataPoint, createColors4Series());
		IFShape shape = dataPoint.getShape();
		if (dataPoint.getLabel() != null && shape != null && !dataPoint.isValueIsNull()) {
			// a point that brings its own label (a BI chart's) shows it
			IFChartTextGlyph label = new IFChartTextGlyph(dataPoint.getLabel(), new IFChartTextAttr());
			label.setBounds(getDataPointLabelBoundsWithPosition(label.preferredDimension(), shape.getBounds2D(), IFPosition.OUTSIDE));
			dataPoint.setDataLabel(label);
			return;
		}
		if (contents == null || IFStringUtils.isEmpty(contents.getSeriesLabel()) || dataPoint.isValueIsNull() || shape == null) {
			return;
		}
		Format format = contents.getFormat() != null ? contents.getFormat() : TIP_FORMAT;
		String text = contents.getSeriesLabel().replace("${VALUE}", format.format(dataPoint.getValue()))
				.replace("${SERIES}", String.valueOf(dataPoint.getSeriesName()))
				.replace("${CATEGORY}", String.valueOf(dataPoint.getCategoryName()))
				.replace("${PERCENT}", new DecimalFormat("0.#%").format(getDataPointPercent(dataPoint)));
		IFChartTextGlyph label = new IFChartTextGlyph(text, new IFChartTextAttr());
		IFChartDimension dim = label.preferredDimension();
		label.setBounds(getDataPointLabelBoundsWithPosition(dim, shape.getBounds2D(), IFPosition.OUTSIDE));
		dataPoint.setDataLabel(label);
	}

	/** The data point's share of its series; plots that show shares say so. */
	protected double getDataPointPercent(IFDataPoint dataPoint) {
		return 0;
	}

	/** A label above the shape (OUTSIDE), or in its middle. */
	public IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect shapeBounds, IFPosition position) {
		double x = shapeBounds.getCenterX() - dim.getWidth() / 2;
		double y = position == IFPosition.OUTSIDE ? shapeBounds.getY() - dim.getHeight() : shapeBounds.getCenterY() - dim.getHeight() / 2;
		return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
	}

	/** Drops the labels that would overlap one placed before them. */
	public void dealLabelBoundsInOrder() {
		List<IFChartRect> placed = new ArrayList<IFChartRect>();
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				IFChartTextGlyph label = dataPoint.getDataLabel();
				if (label == null) {
					continue;
				}
				IFChartRect bounds = label.getBounds();
				for (IFChartRect other : placed) {
					if (overlaps(bounds, other)) {
						dataPoint.setDataLabel(null);
						break;
					}
				}
				if (dataPoint.getDataLabel() != null) {
					placed.add(bounds);
				}
			}
		}
	}

	private static boolean overlaps(IFChartRect a, IFChartRect b) {
		return a.getX() < b.getX() + b.getWidth() && b.getX() < a.getX() + a.getWidth()
				&& a.getY() < b.getY() + b.getHeight() && b.getY() < a.getY() + a.getHeight();
	}

	public boolean isSupportDataTip() {
		return true;
	}

	/**
	 * A tap: the data point under it becomes the chosen one (a tap beside every point clears the
	 * choice). Returns the chosen point.
	 */
	public IFDataPoint findOnMoveGlyph(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFDataPoint found = null;
		for (int i = getSeriesSize() - 1; i >= 0 && found == null; i--) {
			found = getSeries(i).findOnMoveGlyph(point, chartGlyph);
		}
		chooseDataPoint = found;
		seriesIndex = found == null ? -1 : found.getSeriesIndex();
		categoryIndex = found == null ? -1 : found.getCategoryIndex();
		setChooseTipRect();
		return found;
	}

	/** The lines of the chosen point's tip: its category, then its series and value. */
	public String[] getDataTipLines() {
		if (chooseDataPoint == null) {
			return new String[0];
		}
		String value = TIP_FORMAT.format(chooseDataPoint.getValue());
		return new String[]{chooseDataPoint.getCategoryName(), chooseDataPoint.getSeriesName() + ": " + value};
	}

	/** Places the chosen point's tip above its shape, kept inside the plot. */
	public void setChooseTipRect() {
		chooseTipRect = null;
		IFChartRect target = chooseDataPoint == null ? null : getTipTarget(chooseDataPoint);
		if (target == null || bounds == null) {
			return;
		}
		double width = 0, height = 0;
		for (String line : getDataTipLines()) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(line, tipTextAttr);
			width = Math.max(width, dim.getWidth());
			height += dim.getHeight();
		}
		double pad = IFHelper.dip2px4Chart(4);
		width += pad * 2;
		height += pad * 2;
		double x = Math.max(bounds.getX(), Math.min(target.getCenterX() - width / 2, bounds.getX() + bounds.getWidth() - width));
		double y = Math.max(bounds.getY(), target.getY() - height - pad);
		chooseTipRect = new IFChartRect(x, y, width, height);
	}

	/** What the tip points at: the top middle of the returned rectangle. */
	protected IFChartRect getTipTarget(IFDataPoint dataPoint) {
		IFShape shape = dataPoint.getShape();
		return shape == null ? null : shape.getBounds2D();
	}

	protected void drawDataTip(Canvas canvas, Paint paint) {
		if (chooseTipRect == null || !isSupportDataTip()) {
			return;
		}
		canvas.save();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xCC333333);
		paint.setAntiAlias(true);
		float radius = IFHelper.dip2px4Chart(3);
		canvas.drawRoundRect(new RectF((float) chooseTipRect.getX(), (float) chooseTipRect.getY(),
				(float) (chooseTipRect.getX() + chooseTipRect.getWidth()), (float) (chooseTipRect.getY() + chooseTipRect.getHeight())), radius, radius, paint);
		double pad = IFHelper.dip2px4Chart(4);
		double y = chooseTipRect.getY() + pad;
		for (String line : getDataTipLines()) {
			IFChartDimension dim = IFGlyphUtils.calculateTextDimensionWithNoRotation(line, tipTextAttr);
			IFGlyphUtils.drawStrings(canvas, paint, line, tipTextAttr, new IFChartRect(chooseTipRect.getX() + pad, y, dim.getWidth(), dim.getHeight()));
			y += dim.getHeight();
		}
		canvas.restore();
	}

	/** The series, then their labels, then the tip. */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).draw(canvas, paint);
		}
		for (int i = 0; i < getSeriesSize(); i++) {
			getSeries(i).drawLabel(canvas, paint);
		}
		drawDataTip(canvas, paint);
	}
}
