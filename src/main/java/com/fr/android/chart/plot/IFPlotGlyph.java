package com.fr.android.chart.plot;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.fr.android.base.IFGlyph;
import com.fr.android.base.IFShape;
import com.fr.android.chart.IFAnimationSetter;
import com.fr.android.chart.IFAnimationType;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFChartPaintStateType;
import com.fr.android.chart.IFChartTextGlyph;
import com.fr.android.chart.IFMarkerGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFAxisGlyph;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.chart.base.IFGlyphUtils;
import com.fr.android.chart.legend.IFLegendGlyph;
import com.fr.android.chart.legend.IFLegendItem;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.chart.shape.IFChartDimension;
import com.fr.android.chart.shape.IFChartRect;
import com.fr.android.chart.shape.IFDataTip4Radar;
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
	/** Whether a tap shows a data point's tip, and whether the tip takes a strip above the plot (a map's). */
	public boolean showDataTip = true;
	public boolean showDataTipInfo = true;

	/** What a tap on the chosen point's tip does. */
	public interface TipHandler {
		void onTipTapped(IFDataPoint dataPoint, IFChartGlyph chartGlyph);
	}

	/** A tap on the tip opens the point's hyperlinks. */
	protected static final TipHandler LINK_TIP_HANDLER = new TipHandler() {
		@Override
		public void onTipTapped(IFDataPoint dataPoint, IFChartGlyph chartGlyph) {
			chartGlyph.doHyperlink(dataPoint.getHyperlinks());
		}
	};

	/**
	 * A point of a series: the points of a series with "dataPoints" (a map's: one object per
	 * category) are a map's areas, labelled as the contents ask.
	 */
	protected IFDataPoint createDataPoint(JSONObject seriesOptions, int seriesIndex, int categoryIndex, float value, String seriesName, String categoryName) {
		JSONArray points = seriesOptions.optJSONArray("dataPoints");
		if (points == null) {
			return createDataPoint(seriesIndex, categoryIndex, value, seriesName, categoryName);
		}
		IFDataPoint dataPoint = new IFDataPoint4Map(seriesIndex, categoryIndex, value, seriesName, categoryName, points.optJSONObject(categoryIndex));
		IFChartAttrContents contents = (IFChartAttrContents) getConditionCollection().getConditionAttr(new IFChartAttrContents(), dataPoint, createColors4Series());
		if (contents != null && IFStringUtils.isNotEmpty(contents.getSeriesLabel())) {
			Format format = contents.getFormat() != null ? contents.getFormat() : TIP_FORMAT;
			dataPoint.setDataLabel(new IFChartTextGlyph(contents.getSeriesLabel().replace("${VALUE}", format.format(dataPoint.getValue()))
					.replace("${SERIES}", seriesName).replace("${CATEGORY}", categoryName), new IFChartTextAttr()));
		}
		return dataPoint;
	}

	/** Whether the point shows no label: it has none, or no value. */
	protected boolean notDealDataPointLabel(IFDataPoint dataPoint, IFChartTextGlyph textGlyph) {
		return textGlyph == null || dataPoint.isValueIsNull();
	}

	/** The height of a tip strip of two lines, and of each line more. */
	protected double getDataTipInfoDoubleSize() {
		return getDataTipInfoSingleSize() * 2 + IFHelper.dip2px4Chart(8);
	}

	protected int getDataTipInfoSingleSize() {
		return (int) Math.ceil(IFGlyphUtils.calculateTextDimensionWithNoRotation("0", tipTextAttr).getHeight());
	}

	/** Takes the room of a tip strip from the chart's bounds; plots with their tip by the point take none. */
	public void dataTipInfoDoLayout(IFChartRect chartBounds) {
	}

	/** A map drills down from the area to the layer it names; other plots have no layers. */
	public void layerToDataPointNext(IFDataPoint4Map dataPoint, IFChartGlyph chartGlyph) {
	}

	/** A drilled-down map goes back to the layer above. */
	public void returnBackToLayer() {
	}

	/** A map area's tip: its name, then each of its titled values. */
	private String[] getAreaTipLines(IFMapAreaValue areaValue) {
		String[] lines = new String[areaValue.titleValueSize() + 1];
		lines[0] = chooseDataPoint.getCategoryName();
		for (int i = 1; i < lines.length; i++) {
			IFMapTitleValue titleValue = areaValue.getTitleValue(i - 1);
			lines[i] = titleValue.getTitle() + ": " + TIP_FORMAT.format(titleValue.getValue());
		}
		return lines;
	}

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

		public void clearShapes() {
			shapes.clear();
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
				series.addDataPoint(createDataPoint(seriesJSON, i, c, number, series.getSeriesName(), categories.get(c)));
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

	/** The chosen point goes with its series, so a reloaded chart's tip shows no old value. */
	public void clearSeries() {
		seriesList.clear();
		categories.clear();
		chooseDataPoint = null;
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
		chooseTipRect = new IFChartRect(area.getX(), area.getY(), area.getWidth(), 0);
		dataTipInfoDoLayout(area);
		setBounds(new IFChartRect(area.getX(), area.getY(), area.getWidth(), area.getHeight()));
		animationShapes.clear();
		refreshAxisGlyph();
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
	protected IFChartRect getDataPointLabelBoundsWithPosition(IFChartDimension dim, IFChartRect shapeBounds, IFPosition position) {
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
	 * choice); the chart learns of it from the point.
	 */
	public void findOnMoveGlyph(IFPoint2D point, IFChartGlyph chartGlyph) {
		IFDataPoint found = null;
		for (int i = getSeriesSize() - 1; i >= 0 && found == null; i--) {
			found = getSeries(i).findOnMoveGlyph(point, chartGlyph);
		}
		if (found != null) {
			dealDataTip(found.getSeriesIndex(), found.getCategoryIndex(), chartGlyph);
		} else {
			dealDataTip(-1, -1, chartGlyph);
		}
	}

	/** The lines of the chosen point's tip: its category, then its series and value. */
	public String[] getDataTipLines() {
		if (chooseDataPoint == null) {
			return new String[0];
		}
		if (chooseDataPoint instanceof IFDataPoint4Map && ((IFDataPoint4Map) chooseDataPoint).getAreaValue() != null) {
			return getAreaTipLines(((IFDataPoint4Map) chooseDataPoint).getAreaValue());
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

	/** Whether the plot is being turned by a finger (a radar). */
	public boolean isRotating;
	/** The tip of plots that choose their point with a button or by turning. */
	public IFDataTip4Radar dataTip;

	/** The bounds the plot's values start from; the plot's own bounds unless a plot says otherwise. */
	public IFChartRect getPlotZeroBounds() {
		return bounds == null ? null : new IFChartRect(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/** Whether an empty value breaks a line (or, on a radar, falls to the centre). */
	public boolean isNullValueBreak() {
		return true;
	}

	/** Whether the plot may be zoomed (a map may not). */
	public boolean isSupportZoom() {
		return true;
	}

	/** Fits the plot's own axes to its data before it is laid out; plots with category or value axes fit theirs while laying them out. */
	public void refreshAxisGlyph() {
	}

	private boolean isShownSeries(IFDataSeries series) {
		return series != null && !IFChartPaintStateType.notCalculateLayout(series.getPaintState());
	}

	/** The largest value of the shown series; 0 without data. */
	public double getMaxValueFromData(String axisPosition) {
		double max = -Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; isShownSeries(series) && j < series.getDataPointCount(); j++) {
				if (!series.getDataPoint(j).isValueIsNull()) {
					max = Math.max(max, series.getDataPoint(j).getValue());
				}
			}
		}
		return max == -Double.MAX_VALUE ? 0 : max;
	}

	/** The smallest value of the shown series (on a log axis the smallest above 0); 0 without data. */
	public double getMinValueFromData(boolean isLog, String axisPosition) {
		double min = Double.MAX_VALUE;
		for (int i = 0; i < getSeriesSize(); i++) {
			IFDataSeries series = getSeries(i);
			for (int j = 0; isShownSeries(series) && j < series.getDataPointCount(); j++) {
				IFDataPoint dataPoint = series.getDataPoint(j);
				if (!dataPoint.isValueIsNull() && (!isLog || dataPoint.getValue() > 0)) {
					min = Math.min(min, dataPoint.getValue());
				}
			}
		}
		return min == Double.MAX_VALUE ? 0 : min;
	}

	/** The colour the data point is drawn in. */
	protected int getDataPointBackgroundColor(IFDataPoint dataPoint) {
		return dataPoint.getDrawImpl() == null ? 0 : dataPoint.getDrawImpl().getBackgroundColor();
	}

	/** The colour of a line's data point: its marker's, else its series' line. */
	protected int getDataPointBackgroundColor4Line(IFDataPoint dataPoint) {
		IFGlyph drawImpl = dataPoint.getDrawImpl();
		if (drawImpl instanceof IFMarkerGlyph && ((IFMarkerGlyph) drawImpl).getMarker() != null) {
			return drawImpl.getBackgroundColor();
		}
		IFDataSeries series = getSeries(dataPoint.getSeriesIndex());
		return series == null || series.getDrawImpl() == null ? 0 : series.getDrawImpl().getBackgroundColor();
	}

	/** A line point's label: above its marker (OUTSIDE, TOP), below, beside it, or on it. */
	protected IFChartRect getDataPointLabelBoundsWithPosition4Line(IFChartDimension dim, IFChartRect markerBounds, IFPosition position) {
		double x = markerBounds.getCenterX() - dim.getWidth() / 2;
		double y = markerBounds.getCenterY() - dim.getHeight() / 2;
		if (position == IFPosition.OUTSIDE || position == IFPosition.TOP) {
			y = markerBounds.getY() - dim.getHeight();
		} else if (position == IFPosition.BOTTOM) {
			y = markerBounds.getY() + markerBounds.getHeight();
		} else if (position == IFPosition.LEFT) {
			x = markerBounds.getX() - dim.getWidth();
		} else if (position == IFPosition.RIGHT) {
			x = markerBounds.getX() + markerBounds.getWidth();
		}
		return new IFChartRect(x, y, dim.getWidth(), dim.getHeight());
	}

	public void dealDataTip(int seriesNum, int categoryNum) {
		dealDataTip(seriesNum, categoryNum, null);
	}

	/** Chooses the data point of the series in the category: it is marked and its tip shown. */
	public void dealDataTip(int seriesNum, int categoryNum, IFChartGlyph chartGlyph) {
		seriesIndex = seriesNum;
		categoryIndex = categoryNum;
		dealDataTip4Series(seriesNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
		dealDataTip4Point(seriesNum, categoryNum, IFAnimationType.CHOSEN, IFAnimationType.DEFAULT);
		if (chartGlyph != null) {
			chartGlyph.refreshNoLayoutNoChangeAxis();
		}
	}

	/** Marks the series chosen and the one chosen before it normal again. */
	protected void dealDataTip4Series(int seriesNum, IFAnimationType chosenType, IFAnimationType normalType) {
		IFDataSeries chosen = getSeries(seriesNum);
		for (int i = 0; i < getSeriesSize(); i++) {
			IFGlyph drawImpl = getSeries(i).getDrawImpl();
			if (drawImpl != null) {
				drawImpl.setAnimationType(getSeries(i) == chosen ? chosenType : normalType);
			}
		}
	}

	/** Makes the data point the chosen one and places its tip. */
	protected void dealDataTip4Point(int seriesNum, int categoryNum, IFAnimationType chosenType, IFAnimationType normalType) {
		IFDataSeries series = getSeries(seriesNum);
		IFDataPoint dataPoint = series == null ? null : series.getDataPoint(categoryNum);
		if (chooseDataPoint != null && chooseDataPoint != dataPoint && chooseDataPoint.getAnimationObject() != null) {
			chooseDataPoint.setAnimationType(normalType);
		}
		chooseDataPoint = dataPoint;
		if (dataPoint != null && dataPoint.getAnimationObject() != null) {
			dataPoint.setAnimationType(chosenType);
		}
		setChooseTipRect();
	}

	/** A finger goes down on the plot; plots that turn start turning. */
	public void onRotateStart(IFPoint2D mousePos, IFChartGlyph chartGlyph) {
	}

	public void onRotate(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph chartGlyph) {
	}

	public void onRotateEnd(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph chartGlyph) {
	}

	/** The finger moves from where it went down; a plot that is turning follows it. */
	public void doOnMove(IFPoint2D mouseStartPos, IFPoint2D mousePos, IFChartGlyph chartGlyph) {
		if (isRotating) {
			onRotate(mouseStartPos, mousePos, chartGlyph);
		}
	}
}
