/*
 * Turns a widget's JSON query result into series for an embedded chart and handles touches on its
 * data points. The constructor picks a plot type from the widget's mobile type and attaches it to
 * the chart. loadData then rebuilds the series from a value matrix indexed by category and by
 * series, and refreshes the chart. Single taps link sub widgets and long presses drill down, both
 * using dimension values that itemWithDataPoint collects for the touched point. Choosing a point
 * also fills a tooltip table that scales in, then hides itself after three seconds through the
 * inherited handler.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.chart.IFChartActionModel;
import com.fr.android.chart.IFChartDelegate;
import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.IFRectangleGlyph;
import com.fr.android.chart.axis.IFCategoryAxisGlyph;
import com.fr.android.chart.plot.IFAreaPlotGlyph;
import com.fr.android.chart.plot.IFBar2DPlotGlyph;
import com.fr.android.chart.plot.IFBubblePlotGlyph;
import com.fr.android.chart.plot.IFCategoryPlotGlyph;
import com.fr.android.chart.plot.IFChartPlotFactory;
import com.fr.android.chart.plot.IFCustomAttr;
import com.fr.android.chart.plot.IFCustomPlotGlyph;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFDataSeries4Area;
import com.fr.android.chart.plot.IFDonut2DPlotGlyph;
import com.fr.android.chart.plot.IFLinePlotGlyph;
import com.fr.android.chart.plot.IFMapPlotGlyph;
import com.fr.android.chart.plot.IFMeterPlotGlyph;
import com.fr.android.chart.plot.IFMeterStyle;
import com.fr.android.chart.plot.IFPiePlotGlyph;
import com.fr.android.chart.plot.IFPlotGlyph;
import com.fr.android.chart.plot.IFRadarPlotGlyph;
import com.fr.android.chart.plot.IFRectanglePlotGlyph;
import com.fr.android.chart.plot.IFXYScatterPlotGlyph;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Bubble;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Pie;
import com.fr.android.chart.plot.datapoint.IFDataPoint4XY;
import com.fr.android.stable.IFLine;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFPosition;
import com.fr.android.stable.IFResourceUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图表样式
 */
public class BIStatisticsWidgetChartViewClient extends BIStatisticsWidgetClient {
	/**
	 * Table in the top-right corner that shows one row per JSON object describing the chosen data
	 * point; it stays GONE until a point is chosen.
	 */
	private TableLayout tooltipView;
	public IFChartGlyph chartGlyph;
	/**
	 * Plot chosen by the constructor from the widget's mobile type; the series builders add series
	 * to this field, not to the local of the same name in loadData.
	 */
	public IFPlotGlyph plotGlyph;

    /**
     * Overlap percent for unstacked bars; a negative value leaves a gap between neighbouring bars
     * instead of overlapping them.
     */
    private static final double MIN_SERIES_GAP = -0.25;
    /**
     * Number of radar grid steps between zero and the largest value: with a maximum of 200 the
     * main unit is 200 / 5 = 40.
     */
    private static final double MAX_MIN = 5;

	/**
	 * Reads "c" as a list of category objects, each with a name "n" and either a "c" list of
	 * series objects or an "s" list of values. It builds category names, series names and a matrix
	 * with one row per category, then rebuilds the plot series. The superclass runs first, and an
	 * "error" key or a map widget stops here with the chart left as it is.
	 */
	@Override
	public void loadData(JSONObject data) {
		super.loadData(data);
		if (data.opt("error") != null) {
			return;
		}
		if(widgetRef.get().mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
			return;
		}
		else{
			chartGlyph.setVisibility(View.VISIBLE);
			// Without "c" the result holds one summary row: the top-level "s" values, one per x
			// target, under a single category with an empty name.
			JSONArray dataChild = data.optJSONArray("c");
			List<String> categoryNameArray = new ArrayList<String>();
			List<String> seriesNameArray = null;
			List<List<Float>> valueArray = new ArrayList<List<Float>>();
            int mobileType = widgetRef.get().mobileType;

			if(dataChild != null) {
				for(int i = 0; i < dataChild.length(); i++) {

					JSONObject childOb = dataChild.optJSONObject(i);
					categoryNameArray.add(childOb.optString("n"));
					JSONArray child = childOb.optJSONArray("c");

					List<Float> seriesValueArray;
					if (child != null) {//维度不为空
						// The first category that has series children creates the name list;
						// addSeriesNameAndValues appends a name only when a later category has
						// more children than seen so far.
						if (seriesNameArray == null) {
							seriesNameArray = new ArrayList<String>(child.length());
						}
						seriesValueArray = new ArrayList<Float>(child.length());
						addSeriesNameAndValues(seriesNameArray, seriesValueArray, child);
					} else {//维度为空
						// Without series children the series are the widget's targets, x then y
						// then z, and each row is read from the category's own "s" list in that
						// order.
						if (seriesNameArray == null) {
							seriesNameArray = (List<String>) JSONUtils.JSONArrayToList(initSeriesNameJSONArray());
						}
						seriesValueArray = new ArrayList<Float>(seriesNameArray.size());
						addValue2SeriesValueArray(seriesNameArray, seriesValueArray, childOb);
					}
					valueArray.add(seriesValueArray);
				}
				
				// An empty "c" list never sets the names, so the plot is left untouched.
				if(seriesNameArray == null) {
					return;
				}
				// A pie with one target and several categories is transposed so that each category
				// becomes a slice.
				if(mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
					addCategorSeries4OnePie(categoryNameArray, seriesNameArray, valueArray);
				}
				
			} else {
				seriesNameArray = (List<String>) JSONUtils.JSONArrayToList(widgetRef.get().xTargetsView);
				categoryNameArray = new ArrayList<String>();
				categoryNameArray.add("");
				addSeriesValues(seriesNameArray, valueArray, data);
			}
			
			// Shadows the field; the series are cleared on the plot the chart currently holds
			// before the builders add new ones.
			IFPlotGlyph plotGlyph = chartGlyph.getPlotGlyph();
			plotGlyph.clearSeries();

			initPlotSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
			refreshChartView();
		}
	}

	/**
	 * Appends one value per series child, taken from the first element of its "s" list. A missing
	 * or empty list gives 0, and a non-numeric entry, which optDouble returns as NaN, is also
	 * stored as 0.
	 */
	private void addSeriesNameAndValues(List<String> seriesNameArray, List<Float> seriesValueArray, JSONArray child) {
		for (int j = 0; j < child.length(); j++) {
			JSONObject series = child.optJSONObject(j);
			if(seriesNameArray.size() < j + 1) {
				seriesNameArray.add(series.optString("n"));
			}
			float f;
			JSONArray obArray = series.optJSONArray("s");
			if(obArray!=null && obArray.length()!=0) {
				f = (float)obArray.optDouble(0);
			} else {
				f = 0f;
			}
            if (Float.isNaN(f)) {
                f = 0;
            }
			seriesValueArray.add(f);
		}
	}

	/**
	 * Builds the single row for a result without categories: value i is element i of the top-level
	 * "s" list. If "s" is absent the row stays empty, and initNormalSeries later reads every
	 * missing entry as 0.
	 */
	private void addSeriesValues(List<String> seriesNameArray, List<List<Float>> valueArray, JSONObject data) {
		List<Float> seriesValueArray;
		seriesValueArray = new ArrayList<Float>(seriesNameArray.size());
		for(int i = 0; i < seriesNameArray.size(); i++) {
			float value;
			JSONArray summaryArray = data.optJSONArray("s");
			if(summaryArray != null) {
				value = (float)summaryArray.optDouble(i);
				seriesValueArray.add(value);
			}
		}
		valueArray.add(seriesValueArray);
	}

	/**
	 * Reads value j from the category's "s" list for each series name. Entries past the end of the
	 * list are skipped rather than padded, so the row can be shorter than the name list. NaN
	 * becomes 0.
	 */
	private void addValue2SeriesValueArray(List<String> seriesNameArray, List<Float> seriesValueArray, JSONObject childOb) {
		for (int j = 0; j < seriesNameArray.size(); j++) {
			JSONArray childObArray = childOb.optJSONArray("s");
			if (childObArray != null && j < childObArray.length()) {
				float value = (float) childObArray.optDouble(j);
                if (Float.isNaN(value)) {
                    value = 0;
                }
				seriesValueArray.add(value);
			} 
		}
	}

	/**
	 * Series order here fixes the value index: x targets first, then y, then z if present.
	 * initXYSeries relies on it, reading index 0 as x, 1 as y and 2 as bubble size.
	 */
	private JSONArray initSeriesNameJSONArray() {
		JSONArray seriesNameJSONArray = JSONUtils.jsonArrayConcat(null,
				widgetRef.get().xTargetsView);
		seriesNameJSONArray = JSONUtils.jsonArrayConcat(seriesNameJSONArray,
				widgetRef.get().yTargetsView);
		JSONArray zTargetsView = widgetRef.get().zTargetsView;
		if (zTargetsView != null) {
			seriesNameJSONArray = JSONUtils.jsonArrayConcat(
					seriesNameJSONArray, zTargetsView);
		}
		return seriesNameJSONArray;
	}

	/**
	 * Example: categories [A, B, C], series [Sales] and rows [[1], [2], [3]] become categories
	 * [Sales], series [A, B, C] and a single row [1, 2, 3]. initNormalSeries then gives each
	 * former category its own series holding one point.
	 */
	private void addCategorSeries4OnePie(List<String> categoryNameArray,List<String> seriesNameArray,List<List<Float>> valueArray) {
		//一个目标 多个维度转换为 一个维度 多个目标
		if(seriesNameArray.size()!= 1 || categoryNameArray.size() <=1) {
			return;
		}
		// The category names are copied first because the category list is cleared and refilled in
		// place; the caller keeps the same list objects.
		List<String> tmpArray = new ArrayList<String>();
        for (int i=0,len=categoryNameArray.size(); i < len; i++ ) {
			tmpArray.add(categoryNameArray.get(i));
		}
		categoryNameArray.clear();
		for (int i=0,len=seriesNameArray.size();i<len;i++) {
			categoryNameArray.add(seriesNameArray.get(i));
		}
		seriesNameArray.clear();
		for (int i=0,len=tmpArray.size();i<len;i++) {
			seriesNameArray.add(tmpArray.get(i));
		}
		tmpArray.clear();
		
		// Every row is flattened in category order into one row, so entry i now belongs to series
		// i.
		List<Float> itemArray = new ArrayList<Float>(seriesNameArray.size());
		for(List<Float> arrays : valueArray) {
			itemArray.addAll(arrays);
		}
		valueArray.clear();
		valueArray.add(itemArray);
	}
	
	private void initPlotSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray,
                                List<List<Float>> valueArray) {
		// Bubble and scatter need per-row x and y values, a donut with no x dimension draws one
		// ring per category, and every other type uses the category-by-series layout.
		if(mobileType == FineBIDefines.MOBILE_TYPE_BUBBLE || mobileType == FineBIDefines.MOBILE_TYPE_XY_SCATTER){
			initXYSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
		}else if(mobileType == FineBIDefines.MOBILE_TYPE_DONUT && widgetRef.get().xDimensionsView.length() == 0) {
			initDountSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
		} else {
			initNormalSeries(mobileType, categoryNameArray, seriesNameArray, valueArray);
		}
	}

	/**
	 * Creates one series per series name and gives it one point per category, taking value
	 * [category][series] from the matrix. A row shorter than the series index yields 0. Pie points
	 * use the pie point type and area charts use the area series type. A label string is set only
	 * when the widget shows point labels.
	 */
	private void initNormalSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray,
                                  List<List<Float>> valueArray) {
		// Starts at 0, so with only negative values the radar axis maximum stays 0.
		double maxValue = 0;
		for(int i = 0; i < seriesNameArray.size(); i++) {
			String seriesName = seriesNameArray.get(i);
			IFDataSeries dataSeries;
			if (mobileType == FineBIDefines.MOBILE_TYPE_AREA) {
				dataSeries = new IFDataSeries4Area(new JSONObject());
			} else {
				dataSeries = new IFDataSeries();
			}
			dataSeries.setSeriesName(seriesNameArray.get(i));
			dataSeries.setSeriesIndex(i);
			for(int j = 0; j < categoryNameArray.size(); j++) {
				String categoryName = categoryNameArray.get(j);
				List<Float> cateValueArray = valueArray.get(j);
				float cateValueOb;
				if(cateValueArray.size() < i + 1) {
					cateValueOb = 0;
				} else {
					cateValueOb = cateValueArray.get(i);
				}
				if (mobileType == FineBIDefines.MOBILE_TYPE_PIE) {
					dataSeries.addDataPoint(new IFDataPoint4Pie(i, j, 
							widgetRef.get().showDataPointLabel?String.valueOf(cateValueOb):null, cateValueOb, 
							seriesName, categoryName));
				} else {
					dataSeries.addDataPoint(new IFDataPoint(i, j, 
							widgetRef.get().showDataPointLabel?String.valueOf(cateValueOb):null, cateValueOb, 
							seriesName, categoryName));
				}
				// Tracks the largest value over all points; only the radar branch of
				// doDefaultChartGlyph reads it.
				maxValue = Math.max(maxValue, cateValueOb);
			}
			plotGlyph.addSeries(dataSeries);
		}
		doDefaultChartGlyph(maxValue, categoryNameArray);
	}

	/**
	 * Makes one series per category, named after that category. Each series gets one point per
	 * series name, and every point carries the first value of that category's row, or 0 when the
	 * row is empty. Example: categories [A, B], series [T] and rows [[5], [7]] give series A with
	 * point (T, 5) and series B with point (T, 7). No axis setup follows this path.
	 */
	private void initDountSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray,
                                 List<List<Float>> valueArray) {
		for(int i = 0; i < categoryNameArray.size(); i++) {
			String seriesName = categoryNameArray.get(i);
			IFDataSeries dataSeries = new IFDataSeries();
			dataSeries.setSeriesIndex(i);
			dataSeries.setSeriesName(categoryNameArray.get(i));
			List<Float> cateValueArray = valueArray.get(i);
			float cateValueOb;
			if(cateValueArray.size()< 1) {
				cateValueOb = 0;
			} else {
				cateValueOb = cateValueArray.get(0);
			}
			for(int j = 0; j < seriesNameArray.size(); j++) {
				String categoryName = seriesNameArray.get(j);
				dataSeries.addDataPoint(new IFDataPoint(i, j, 
						widgetRef.get().showDataPointLabel?String.valueOf(cateValueOb):null, cateValueOb, 
						seriesName, categoryName));
			}
			plotGlyph.addSeries(dataSeries);
		}
	}
	
	/**
	 * Each category row becomes its own series holding exactly one point: x from index 0, y from
	 * index 1 and, for bubbles, size from index 2. The y value is the point value and, when
	 * enabled, its label.
	 */
	private void initXYSeries(int mobileType, List<String> categoryNameArray, List<String> seriesNameArray,
                              List<List<Float>> valueArray) {
		for(int i = 0; i < categoryNameArray.size(); i++) {
			// A row needs at least an x and a y value, plus a size value for bubbles. Shorter rows
			// produce no series.
			if(i < valueArray.size() && valueArray.get(i).size() >= (mobileType == FineBIDefines.MOBILE_TYPE_BUBBLE ? 3 : 2)) {
				String seriesName = categoryNameArray.get(i);
				IFDataSeries dataSeries = new IFDataSeries();
				dataSeries.setSeriesIndex(i);
				dataSeries.setSeriesName(seriesName);
				List<Float> valueList = valueArray.get(i);
				float xValue = valueList.get(0);
				float yValue = valueList.get(1);
				IFDataPoint dataPoint = null;
				if(mobileType == FineBIDefines.MOBILE_TYPE_XY_SCATTER) {
					dataPoint = new IFDataPoint4XY(i, 0,
							widgetRef.get().showDataPointLabel?String.valueOf(yValue):null, yValue,
							seriesName, "", xValue);
				} else if(mobileType == FineBIDefines.MOBILE_TYPE_BUBBLE) {
					float sizeValue = valueList.get(2);
					dataPoint = new IFDataPoint4Bubble(i, 0,
							widgetRef.get().showDataPointLabel?String.valueOf(yValue):null, yValue,
							seriesName, "", xValue, sizeValue
					);
				}
				dataSeries.addDataPoint(dataPoint);
				plotGlyph.addSeries(dataSeries);
			}
		}
	}
	
	/**
	 * Axis and style setup runs only for plots that are rectangle glyphs. For a combo plot, the
	 * first series, as many as there are x targets, are drawn as bars and the next ones, one per y
	 * target, as lines. These indices match the x-then-y target order in initSeriesNameJSONArray.
	 */
	private void doDefaultChartGlyph(double maxValue, List<String> categoryNameArray) {
		//Set x axis and y axis info, such as categoryCount... etc.
		if(plotGlyph instanceof IFRectangleGlyph) {
			if(plotGlyph instanceof IFBar2DPlotGlyph) {
				IFBar2DPlotGlyph barPlot = ((IFBar2DPlotGlyph)plotGlyph);
				// The widget's accelerate flag turns stacking on; stacked bars overlap fully (1),
				// unstacked ones use the gap constant.
				barPlot.setStacked(widgetRef.get().accelerate);
				barPlot.setSeriesOverlapPercent(barPlot.isStacked() ? 1 : MIN_SERIES_GAP);
			} else if(plotGlyph instanceof IFRadarPlotGlyph) {
				IFRadarPlotGlyph radar = (IFRadarPlotGlyph)plotGlyph;
				radar.getRadarAxisGlyph().setMaxValue(maxValue);
				radar.getRadarAxisGlyph().setMinValue(0);
				radar.getRadarAxisGlyph().setMainGridStyle(IFLine.THIN);
				radar.getRadarAxisGlyph().setMainGridColor(Color.BLACK);
				radar.getRadarAxisGlyph().setMainUnit(new BigDecimal(maxValue/MAX_MIN));
				// Radar category labels are taken from the points of the first series, in order,
				// so every series is assumed to share those categories.
				if(plotGlyph.getSeriesSize() > 0) {
					IFDataSeries series = plotGlyph.getSeries(0);
					ArrayList<String> labelList = new ArrayList<String>();
					for(int i = 0; i < series.getDataPointCount(); i++) {
						labelList.add(series.getDataPoint(i).getCategoryName());
					}
					radar.getRadarAxisGlyph().setCategoryLabelList(labelList);
					radar.getRadarAxisGlyph().setCategoryCount(labelList.size());
				}
				
			} else {
				if(plotGlyph instanceof IFCustomPlotGlyph) {
					IFCustomPlotGlyph customPlotGlyph = ((IFCustomPlotGlyph)plotGlyph);
					for (int i = 0; i < widgetRef.get().xTargetsView.length(); i++) {
						customPlotGlyph.getConditionCollection().add(IFCustomAttr.createBarCustomAttr(i));
					}
					for (int i = widgetRef.get().xTargetsView.length(); i < widgetRef.get().xTargetsView.length() + widgetRef.get().yTargetsView.length(); i++) {
						customPlotGlyph.getConditionCollection().add(IFCustomAttr.createLineCustomAttr(i));
					}	
				} else if(plotGlyph instanceof IFMeterPlotGlyph) {
					IFMeterPlotGlyph meterPlotGlyph = (IFMeterPlotGlyph)plotGlyph;
					IFMeterStyle meterStyle = meterPlotGlyph.getMeterStyle();
					// A meter plot may have no style yet; one is created and attached so the units
					// can be cleared.
					if (meterStyle == null) {
						meterStyle = new IFMeterStyle();
						meterPlotGlyph.setMeterStyle(meterStyle);
					}
					meterStyle.setUnits("");
				}
			}
			// Category axes span 0 to the category count and receive the labels again in category
			// order, so an axis of three categories runs from 0 to 3.
			if(plotGlyph instanceof IFCategoryPlotGlyph) {
				IFRectanglePlotGlyph rectPlotGlyph = (IFRectanglePlotGlyph)plotGlyph;
				rectPlotGlyph.getxAxisGlyph().initMinMaxValue(0, categoryNameArray.size());
				IFCategoryAxisGlyph categoryAxisGlyph = ((IFCategoryAxisGlyph)rectPlotGlyph.getxAxisGlyph());
				categoryAxisGlyph.clearCategoryLabels();
				for(String categoryName : categoryNameArray) {
					categoryAxisGlyph.addCategoryLabel(categoryName);
				}
			}
		}
	}
	
	/**
	 * Runs after the series are rebuilt: zooming is off, and tapping shows a data tip without its
	 * info panel that disappears again. The legend items, layout and legend colours are then
	 * recomputed from the new series.
	 */
	protected void refreshChartView() {
		chartGlyph.setSupportZoom(false);
		chartGlyph.setShowDataTip(true);
		chartGlyph.setShowDataTipInfo(false);
		chartGlyph.setDataTipDisappear(true);
		chartGlyph.initLegentItem();
		chartGlyph.refreshLayoutAndChangeAxis();
		chartGlyph.initLegendColors();
	}
	
	/**
	 * One shared instance, so showTooltip can cancel a pending hide with removeCallbacks before
	 * scheduling a new one.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			hideTooltip();
		}
	};
	
	/**
	 * If the tooltip is already visible, only the three-second hide timer restarts. Otherwise it
	 * scales in from its centre over 300 ms, and the timer starts when the animation ends. The
	 * animation is built once and cached in showAnimation.
	 */
	public void showTooltip(){
		handler.removeCallbacks(runnable);
		tooltipView.clearAnimation();
		if(tooltipView.getVisibility() == View.VISIBLE){
			handler.postDelayed(runnable, 3000);
		}else{
			tooltipView.setVisibility(View.VISIBLE);
			if(showAnimation == null){
				showAnimation = new ScaleAnimation(0, 1.0F, 0, 1.0F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
                showAnimation.setInterpolator(new DecelerateInterpolator());
				showAnimation.setDuration(300);
				showAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						handler.postDelayed(runnable, 3000);
					}
				});
			}
			tooltipView.startAnimation(showAnimation);
		}
	}
	
	/**
	 * The chart glyph and its delegate are set up before the plot is chosen, and initChartGlyph
	 * must come last because it applies fonts to plotGlyph and attaches it. A mobile type with no
	 * case leaves plotGlyph null.
	 */
	public BIStatisticsWidgetChartViewClient(Context context, BIStatisticsWidget widget) {
		super(context, widget);
		chartGlyph = new IFChartGlyph(context);
		chartGlyph.setActionModel(IFChartActionModel.ANIMATE);
		initChartDelegate(context);
		switch(widget.mobileType) {
		case FineBIDefines.MOBILE_TYPE_BAR:
			plotGlyph = new IFBar2DPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_LINE:
			plotGlyph = new IFLinePlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_TIAO:
			// Horizontal bars: the category axis moves to the left and the value axis to the
			// bottom.
			plotGlyph = new IFBar2DPlotGlyph();
			((IFBar2DPlotGlyph) plotGlyph).setHorizontal(true);
			plotGlyph.getxAxisGlyph().setPosition(IFPosition.LEFT);
			plotGlyph.getyAxisGlyph().setPosition(IFPosition.BOTTOM);
			break;
		case FineBIDefines.MOBILE_TYPE_AREA:
			plotGlyph = new IFAreaPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_PIE:
			plotGlyph = new IFPiePlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_COMBO:
			plotGlyph = new IFCustomPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_DASHBOARD:
			plotGlyph = new IFMeterPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_MAP:
			plotGlyph = new IFMapPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_DONUT:
			plotGlyph = new IFDonut2DPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_RADAR:
			plotGlyph = new IFRadarPlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_BUBBLE:
			plotGlyph = new IFBubblePlotGlyph();
			break;
		case FineBIDefines.MOBILE_TYPE_XY_SCATTER:
			plotGlyph = new IFXYScatterPlotGlyph();
			break;
		default:
			break;
		}
		initChartGlyph(context);
	}

	/**
	 * Scales the tooltip down to its centre and sets it GONE only when the 300 ms animation ends.
	 * A tooltip that is already GONE is left alone. A pending hide timer is not cancelled here.
	 */
	public void hideTooltip(){
		tooltipView.clearAnimation();
		if(tooltipView.getVisibility() != View.GONE){
			if(hideAnimation == null){
				hideAnimation = new ScaleAnimation(1.0F, 0, 1.0F, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
                hideAnimation.setInterpolator(new DecelerateInterpolator());
				hideAnimation.setDuration(300);
				hideAnimation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						tooltipView.setVisibility(View.GONE);
					}
				});
			}
			tooltipView.startAnimation(hideAnimation);
		}
	}

	/**
	 * The chart starts GONE and loadData makes it visible once data arrives. The layout gets 10 dp
	 * padding on every side, and the tooltip uses the same padding over a black background at
	 * alpha 200.
	 */
	private void initChartGlyph(Context context) {
		IFChartPlotFactory.setChartFontAttr(plotGlyph);
		chartGlyph.setPlotGlyph(plotGlyph);
		chartGlyph.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		final int padding = FineBIUtils.convertDip2Px(10);
		setPadding(padding, padding, padding, padding);
		addView(chartGlyph, lp);
		
		tooltipView = new TableLayout(context);
		tooltipView.setBackgroundColor(Color.argb(200, 0, 0, 0));
		tooltipView.setPadding(padding, padding, padding, padding);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tooltipView.setVisibility(View.GONE);
		addView(tooltipView, rl);
        ViewTreeObserver vto = getViewTreeObserver();
        // Runs on every layout pass and sizes the chart to the view minus padding on both sides: a
        // 1080 px wide view with 30 px padding gives a 1020 px chart.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
           @Override
           public void onGlobalLayout() {
               chartGlyph.initDimension(0, 0, getWidth() - padding * 2, getHeight() - padding * 2);
               chartGlyph.refreshChartView();
           }
        });
    }
	
	public void initChartDelegate(final Context context) {
		chartGlyph.setChartDelegate(new IFChartDelegate() {

			@Override
			public void singleTap(IFDataPoint ifDataPoint) {
				doSingleTap(ifDataPoint);
			}

			@Override
			public void onLongPress(IFDataPoint ifDataPoint) {
				oneChooseDataPoint(ifDataPoint);
				doLongPress(ifDataPoint);
			}

			@Override
			public void oneChooseDataPoint(IFDataPoint ifDataPoint) {
				doChooseDataPoint(context, ifDataPoint);
			}			
		});
	}

	/**
	 * single tap on a data point: link the sub widgets
	 * */
	private void doSingleTap(IFDataPoint ifDataPoint) {
		// Links only when sub widgets exist. Pies and donuts without an x dimension link by the
		// point's category name, and maps by their first x target, doing nothing if there is none.
		// Combos, or charts without a y dimension, link by the series name; all others link by the
		// first x target. Nothing is linked when the point yields no dimension values.
		BIStatisticsWidget w = widgetRef.get();
		if(w.subWidgets.size() == 0){
			return;
		}
		String targetName;
		if(w.mobileType == FineBIDefines.MOBILE_TYPE_PIE ||
				(w.mobileType == FineBIDefines.MOBILE_TYPE_DONUT && w.xDimensionsView.length() == 0)) {//饼状图,圆环图
			targetName = ifDataPoint.getCategoryName();
		} else if(w.mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
			if(w.xTargetsView.length() == 0) {
				return;
			}
			targetName = w.xTargetsView.optString(0);
		} else if(w.mobileType == FineBIDefines.MOBILE_TYPE_COMBO || w.yDimensionsView.length() <= 0) {//组合图, 只有x维度
			targetName = ifDataPoint.getSeriesName();
		} else {//有多个维度
            targetName = w.xTargetsView.optString(0);
        }
		final JSONArray digValue = itemWithDataPoint(ifDataPoint);
		if(targetName != null && digValue.length() > 0){
			List<BIStatisticsWidget> digResult = w.linkSubWidgetsByName(targetName, digValue);
			w.widgetDelegate.widgetLink(w, digResult);
		}
	}
	
	/**
	 * long press on a data point: drill down
	 * */
	private void doLongPress(IFDataPoint ifDataPoint) {
		// Drills down with the point's dimension values and shows a short toast when the widget
		// reports nothing to drill into; a point without dimension values does nothing.
		BIStatisticsWidget w = widgetRef.get();
		JSONArray digValue = itemWithDataPoint(ifDataPoint);
		if (digValue.length() > 0) {
			boolean digResult = w.digWidgetWithObject(digValue);
			if(!digResult){
				Toast.makeText(w.getActivity(), "\u65e0\u94bb\u53d6\u5185\u5bb9", Toast.LENGTH_SHORT).show();
			}
		}		
	}

	/**
	 * choose datapoint
	 * */
	private void doChooseDataPoint(Context context, IFDataPoint ifDataPoint) {
		// Old rows are removed first, so the table only ever shows the current point.
		tooltipView.removeAllViews();
		JSONArray digValue = itemWithDataPoint(ifDataPoint);
		BIStatisticsWidget w = widgetRef.get();
		try {
			// Bubbles add their x, y and size values under the first x, y and z target names.
			// Scatter points add no value rows, and every other point adds one value through
			// addValueToDigValue.
			if(ifDataPoint instanceof IFDataPoint4Bubble){
				if(w.xTargetsView.length() > 0){
					JSONObject jo = new JSONObject();
					jo.put(w.xTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getX());
					digValue.put(jo);
				}
				if(w.yTargetsView.length() > 0){
					JSONObject jo = new JSONObject();
					jo.put(w.yTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getValue());
					digValue.put(jo);
				}
				if(w.zTargetsView != null && w.zTargetsView.length() > 0){
					JSONObject jo = new JSONObject();
					jo.put(w.zTargetsView.optString(0), ((IFDataPoint4Bubble) ifDataPoint).getSizeValue());
					digValue.put(jo);
				}
			}else if(!(ifDataPoint instanceof IFDataPoint4XY)){
                addValueToDigValue(w, digValue, ifDataPoint);
            }
		} catch (JSONException e) {
			IFLogger.error("error in ChartView Client doChooseDataPoint");
		}
		for (int i=0; i<digValue.length(); i++){
			addTooltipView(i, digValue, context);
		}
		showTooltip();
	}

	/**
	 * Each key of object i becomes a right-aligned blue name label followed by a white value label
	 * prefixed with a space, and the object's pairs all share one table row.
	 */
	private void addTooltipView(int i, JSONArray digValue, Context context) {
		JSONObject jo = digValue.optJSONObject(i);
		Iterator keyIter = jo.keys();
		TableRow tableRow = new TableRow(context);
		while(keyIter.hasNext()){
			String key = keyIter.next().toString();
			Object value = jo.opt(key);
			TextView nameLabel = new TextView(context);
			nameLabel.setTextColor(IFResourceUtil.getColorId(context, "fr_base_blue"));
			nameLabel.setText(key);
			nameLabel.setTextSize(14);
			nameLabel.setGravity(Gravity.RIGHT);
			tableRow.addView(nameLabel);
			TextView valueLabel = new TextView(context);
			valueLabel.setTextColor(Color.WHITE);
			valueLabel.setTextSize(13);
			valueLabel.setText(" " + value.toString());
			tableRow.addView(valueLabel);
		}
		tooltipView.addView(tableRow, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Picks the value's label much as doSingleTap picks its link target, except that donuts are
	 * not special-cased. A map with no x targets falls through to the later rules.
	 */
	private void addValueToDigValue(BIStatisticsWidget w, JSONArray digValue, IFDataPoint ifDataPoint) throws JSONException {
		String targetName;
        if(w.mobileType == FineBIDefines.MOBILE_TYPE_PIE) {//饼状图
            targetName = ifDataPoint.getCategoryName();
        } else if(w.mobileType == FineBIDefines.MOBILE_TYPE_MAP && w.xTargetsView.length() > 0) { //地图
            targetName = w.xTargetsView.optString(0);
        } else if(w.mobileType == FineBIDefines.MOBILE_TYPE_COMBO || w.yDimensionsView.length() <= 0) {//组合图, 只有x维度
            targetName = ifDataPoint.getSeriesName();
        } else {//有多个维度
            targetName = w.xTargetsView.optString(0);
        }

		JSONObject jo = new JSONObject();
		jo.put(targetName, ifDataPoint.getValue());
		digValue.put(jo);
	}

	/**
	 * get value of DataPoint
	 * */
	public JSONArray itemWithDataPoint(IFDataPoint point) {
		// Collects the point's dimension values as single-key objects, for example
		// [{"Region":"East"},{"Product":"Tea"}] for a bar point in category East and series Tea
		// when both dimensions exist. Any exception is logged and the values gathered so far are
		// returned.
		JSONArray array = new JSONArray();
		
		BIStatisticsWidget widget = widgetRef.get();
		try {
			boolean noXDimension = dealDataPoint4JSON(widget, array, widget.mobileType, point);
			// y 是 series

			if (widget.yDimensionsView.length() > 0 && !noXDimension) {
				JSONObject jo = new JSONObject();
				jo.put(widget.yDimensionsView.optString(0),
						point.getSeriesName());
				array.put(jo);
			}
		} catch (JSONException e) {
			IFLogger.error("error in item DataPoint in ChartViewClient");
		} catch (Exception e) {
			IFLogger.error("error in item DataPoint in ChartViewClient");
		}
		
		return array;
	}

	/**
	 * Adds at most one entry, keyed by the first x dimension, or by the first y dimension for a
	 * donut with no x dimension or a chart that has only y dimensions. Pies, bubbles and scatters
	 * use the series name, because their series carry the former category names, and other types
	 * use the category name. Maps add nothing.
	 */
	private boolean dealDataPoint4JSON(BIStatisticsWidget widget, JSONArray array, int mobileType, IFDataPoint point) throws org.json.JSONException {
		boolean noXDimension = false;
		if(mobileType == FineBIDefines.MOBILE_TYPE_COMBO){
			if (widget.xDimensionsView.length() > 0) {
				JSONObject jo = new JSONObject();
				jo.put(widget.xDimensionsView.optString(0), point.getCategoryName());
				array.put(jo);
			} else {
				noXDimension = true;
			}
		}else if (mobileType == FineBIDefines.MOBILE_TYPE_PIE) {// 饼图一个维度的x时，x轴为series
			if (widget.xDimensionsView.length() > 0) {
				JSONObject jo = new JSONObject();
				jo.put(widget.xDimensionsView.optString(0), point.getSeriesName());
				array.put(jo);
			} else {
				noXDimension = true;
			}
		} else if (mobileType == FineBIDefines.MOBILE_TYPE_DONUT && widget.xDimensionsView.length() == 0) {
			if (widget.yDimensionsView.length() > 0) {
				JSONObject jo = new JSONObject();
				jo.put(widget.yDimensionsView.optString(0), point.getCategoryName());
				array.put(jo);
			} else {
				noXDimension = true;
			}
		}else if(mobileType != FineBIDefines.MOBILE_TYPE_MAP){
			// Bubble and scatter series are named after category rows, so the series name is the
			// x-dimension value; without an x dimension they add nothing and leave the flag false.
			if(mobileType != FineBIDefines.MOBILE_TYPE_BUBBLE && mobileType != FineBIDefines.MOBILE_TYPE_XY_SCATTER){
				if (widget.xDimensionsView.length() > 0) {
					JSONObject jo = new JSONObject();
					jo.put(widget.xDimensionsView.optString(0), point.getCategoryName());
					array.put(jo);
				} else {
					if (widget.yDimensionsView.length() > 0) {
						JSONObject jo = new JSONObject();
						jo.put(widget.yDimensionsView.optString(0), point.getCategoryName());
						array.put(jo);
					}
					noXDimension = true;
				}
			}else if(widget.xDimensionsView.length() > 0){
				JSONObject jo = new JSONObject();
				jo.put(widget.xDimensionsView.optString(0), point.getSeriesName());
				array.put(jo);
			}
		}
		return noXDimension;
	}
}
