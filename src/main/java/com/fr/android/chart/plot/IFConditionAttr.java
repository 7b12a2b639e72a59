/*
 * Holds one conditional style rule for a chart: a list of series conditions (color, line style,
 * axis position and so on) plus the series indices and series/category pairs it applies to. It is
 * filled from JSON options or from the default line/bar setups. IFConditionCollection then asks
 * eval whether a point, series or position matches, and isContains to pull out the condition of a
 * given kind.
 */
package com.fr.android.chart.plot;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.base.IFUtils;
import com.fr.android.chart.base.IFChartAttrAxisPosition;
import com.fr.android.chart.base.IFChartAttrLineStyle;
import com.fr.android.chart.base.IFChartAttrMarkerType;
import com.fr.android.chart.base.IFDataSeriesCondition;
import com.fr.android.chart.plot.datapoint.IFDataPoint;
import com.fr.android.stable.IFLine;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFConditionAttr {

  private ArrayList<IFDataSeriesCondition> attrList = new ArrayList<IFDataSeriesCondition>();
  /**
   * Series indices stored as boxed values; eval converts each back to a number before comparing.
   */
  private ArrayList conditionDataSeries = new ArrayList();
  /**
   * Each entry is an int[2] holding {series index, category index}.
   */
  private ArrayList conditionDataPoint = new ArrayList();
  private String name;

  public IFConditionAttr() {

  }

  public IFConditionAttr(JSONObject options) {
    if (options != null) {
      attrList.clear();
      JSONArray attrListArray = options.optJSONArray("attrList");
      if (attrListArray != null) {
        for (int i = 0; i < attrListArray.length(); i++) {
          JSONObject tmp = attrListArray.optJSONObject(i);
          // IFConditionAttrFactory returns null for an unknown or empty type, so attrList may hold
          // nulls; isContains skips them.
          attrList.add(IFConditionAttrFactory.createCondition(tmp.optJSONObject("attr"), tmp.optString("attrType")));
        }
      }
      name = options.optString("name");
      initsConditionDataPoint(options.optJSONArray("ConditionDataPoint"));
      initsConditionDataSeries(options.optJSONArray("ConditionDataSeries"));
    }
  }
  /**
   * Replaces the attribute list but appends the series index to any series already listed, so two
   * calls cover both series.
   */
  public void setDefaultCustomLine(int seriesIndex) {
    attrList.clear();
    IFChartAttrLineStyle lineStyle = new IFChartAttrLineStyle(IFLine.THIN);
    IFChartAttrAxisPosition positon = new IFChartAttrAxisPosition("RIGHT");
    IFChartAttrMarkerType marker = new IFChartAttrMarkerType();
    attrList.add(lineStyle);
    attrList.add(positon);
    attrList.add(marker);
    conditionDataSeries.add(seriesIndex);
  }
  public void setDefaultCustomBar(int seriesIndex) {
    attrList.clear();
    IFChartAttrAxisPosition positon = new IFChartAttrAxisPosition("LEFT");
    attrList.add(positon);
    conditionDataSeries.add(seriesIndex);
  }


  private void initsConditionDataSeries(JSONArray js) {
    conditionDataSeries.clear();
    for (int i = 0; js != null && i < js.length(); i++) {
      conditionDataSeries.add(js.optInt(i));
    }
  }

  private void initsConditionDataPoint(JSONArray js) {
    conditionDataPoint.clear();
    for (int i = 0; js != null && i < js.length(); i++) {
      int[] tmps = new int[2];
      JSONObject json = js.optJSONObject(i);

      tmps[0] = json.optInt("series");
      tmps[1] = json.optInt("category");

      conditionDataPoint.add(tmps);
    }
  }

  /**
   * Matches by exact runtime class name, so a subclass of the requested condition does not match.
   * The first match in list order wins, and a null argument yields null.
   */
  public IFDataSeriesCondition isContains(IFDataSeriesCondition condition) {
    for (int i = 0; i < attrList.size(); i++) {
      if (getAttr(i) != null && condition != null) {
        String tmpName = getAttr(i).getClass().getName();
        if (IFComparatorUtils.equals(condition.getClass().getName(), tmpName)) {
          return getAttr(i);
        }
      }
    }
    return null;
  }

  public void addDataSeriesCondition(IFDataSeriesCondition condition) {
    attrList.add(condition);
  }

  public IFDataSeriesCondition getAttr(int index) {
    // An index at or past the end gives null rather than throwing.
    return index >= attrList.size() ? null : attrList.get(index);
  }

  /**
   * A data point matches when a stored pair equals its series and category, and a series matches
   * when its index is listed. A number matches when it equals the given index, e.g. obj 2 matches
   * only when index is 2; other object types do not match.
   */
  public boolean eval(Object obj, int index) {
    if (obj instanceof IFDataPoint) {
      IFDataPoint tmp = (IFDataPoint) obj;
      for (int i = 0; i < conditionDataPoint.size(); i++) {
        int[] values = (int[]) conditionDataPoint.get(i);
        if (values[0] == tmp.getSeriesIndex() && values[1] == tmp.getCategoryIndex()) {
          return true;
        }
      }

    } else if (obj instanceof IFDataSeries) {
      IFDataSeries series = (IFDataSeries) obj;
      for (int i = 0; i < conditionDataSeries.size(); i++) {
        Number number = IFUtils.objectToNumber(conditionDataSeries.get(i), false);
        if (number.intValue() == series.getSeriesIndex()) {
          return true;
        }
      }
      return false;
    } else if (obj instanceof Number) {
      if (index == ((Number) obj).intValue()) {
        return true;
      }
    }
    return false;
  }
}
