/*
 * Turns condition descriptions into IFDataSeriesCondition objects. createCondition looks the type
 * name up in a static registry and calls that class's JSONObject constructor by reflection.
 * createNewCondition fills in a style the chart configuration lacks, deriving it from the palette
 * and the position of the point or series. IFConditionCollection calls createNewCondition as its
 * last fallback.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFBackground;
import com.fr.android.base.IFColorBackground;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.base.IFChartAttrAlpha;
import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFChartAttrBackground;
import com.fr.android.chart.base.IFChartAttrBorder;
import com.fr.android.chart.base.IFChartAttrColor;
import com.fr.android.chart.base.IFChartAttrContents;
import com.fr.android.chart.base.IFChartAttrFillStyle;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.base.IFChartAttrTrendLine;
import com.fr.android.chart.base.IFChartConstants;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.legend.marker.IFMarkerFactory;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFConditionAttrFactory {

  /**
   * Registry of condition type names to classes, read-only after class loading.
   */
  private static Map<String, Class<? extends IFDataSeriesCondition>> points = new HashMap<String, Class<? extends IFDataSeriesCondition>>();

  static {
    points.put("AttrContents", IFChartAttrContents.class);
    points.put("AttrBackground", IFChartAttrBackground.class);
    points.put("AttrFillStyle", IFChartAttrFillStyle.class);
    points.put("AttrAlpha", IFChartAttrAlpha.class);
    points.put("AttrMarkerType", IFChartAttrMarkerType.class);
    points.put("AttrLineStyle", IFChartAttrLineStyle.class);
    points.put("AttrColor", IFChartAttrColor.class);
    points.put("AttrTrendLine", IFChartAttrTrendLine.class);
    points.put("AttrAxisPosition", IFChartAttrAxisPosition.class);
    points.put("AttrBorder", IFChartAttrBorder.class);
  }

  public static IFDataSeriesCondition createCondition(JSONObject options, String conditionType) {
    IFDataSeriesCondition createCondition = null;
    // Null options or an empty type name give null without touching the registry, as does an
    // unregistered name below.
    if (options == null || IFStringUtils.isEmpty(conditionType)) {
      return createCondition;
    }

    Class<? extends IFDataSeriesCondition> clazz = points.get(conditionType);
    if (clazz == null) {
      return null;
    }
    try {
      // Failures to find or run the constructor are logged and leave the result null, so callers
      // must handle null.
      Constructor<? extends IFDataSeriesCondition> constructor = clazz.getConstructor(new Class[]{JSONObject.class});
      createCondition = constructor.newInstance(new Object[]{options});
    } catch (NoSuchMethodException e) {
      IFLogger.error(e.getMessage(), e);
    } catch (InvocationTargetException e) {
      IFLogger.error(e.getMessage(), e);
    } catch (InstantiationException e) {
      IFLogger.error(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      IFLogger.error(e.getMessage(), e);
    }
    return createCondition;
  }

  /**
   * 若单个角色底图、角色配色（图表风格）中没有配置相应属性的内容，那么就从图表配置的默认风格中来生成一个
   *
   * @param conditionInstance Condition
   * @param result            Result
   * @return Style
   */
  public static IFDataSeriesCondition createNewCondition(IFDataSeriesCondition conditionInstance, Object result, int[] colors, boolean single) {
    IFDataSeriesCondition createCondition = null;
    // Stays -1 when the result is not a point, series or convertible number; the palette
    // arithmetic below still maps it to a valid slot.
    int index = -1;

    if (conditionInstance == null) {
      return createCondition;
    }


    if (result instanceof IFDataPoint) {
      // In single-series mode each category gets its own style, so the category index is used;
      // otherwise all points of a series share the series index.
      if (single) {
        index = ((IFDataPoint) result).getCategoryIndex();
      } else {
        index = ((IFDataPoint) result).getSeriesIndex();
      }

    } else if (result instanceof IFDataSeries) {
      index = ((IFDataSeries) result).getSeriesIndex();
    } else {
      Number number = IFUtils.objectToNumber(result, true);
      if (number != null) {
        index = number.intValue();
      }
    }

    // An absent or empty palette falls back to the chart's standard color array.
    if (colors == null || colors.length == 0) {
      colors = IFChartConstants.CHART_COLOR_ARRAY;
    }


    if (conditionInstance instanceof IFChartAttrColor) {
      // The double modulo keeps the slot in range for negative indices. With 8 colors, index -1
      // gives (-1 + 8) % 8 = 7, and index 10 gives (2 + 8) % 8 = 2.
      int color = colors[(index % colors.length + colors.length) % colors.length];
      createCondition = new IFChartAttrColor(color);

    } else if (conditionInstance instanceof IFChartAttrBackground) {
      IFChartAttrBackground seriesBackground = new IFChartAttrBackground();
      int color = colors[(index % colors.length + colors.length) % colors.length];
      IFBackground colorBackground = new IFColorBackground(color);
      seriesBackground.setSeriesBackground(colorBackground);
      createCondition = seriesBackground;
    } else if (conditionInstance instanceof IFChartAttrLineStyle) {
      //默认线普通的，否则不好做
      IFChartAttrLineStyle lineStyle = new IFChartAttrLineStyle();
      createCondition = lineStyle;
    } else if (conditionInstance instanceof IFChartAttrMarkerType) {
      IFChartAttrMarkerType markerType = new IFChartAttrMarkerType();
      // The marker is picked by the same index that selects colors.
      markerType.setMarkerType(IFMarkerFactory.markerIndex2String(index));
      createCondition = markerType;
    } else if (conditionInstance instanceof IFChartAttrTrendLine) {
      //返回null
    } else {
      // Trend lines get no generated default and yield null. Any other kind returns the passed
      // instance itself, so the caller's object is shared rather than a new one built.
      createCondition = conditionInstance;
    }
    return createCondition;
  }


}
