/*
 * Chooses which conditional style rule applies to a chart object and resolves a single style
 * condition from it. Rules and the default rule come from JSON options, with "CustomAttr" entries
 * built as IFCustomAttr. Lookups ask the matching rule first, then the default rule, then generate
 * a condition from the palette through IFConditionAttrFactory.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.base.IFDataSeriesCondition;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFConditionCollection {

  private ArrayList<IFConditionAttr> attrList = new ArrayList<IFConditionAttr>();
  private IFConditionAttr defaultAttr;

  public IFConditionCollection() {
    defaultAttr = new IFConditionAttr();
  }

  public IFConditionCollection(JSONObject options) {
    if (options != null) {
      attrList.clear();
      JSONArray arrays = options.optJSONArray("conditionAttrList");
      if (arrays != null && arrays.length() > 0) {
        for (int i = 0; i < arrays.length(); i++) {
          JSONObject tmp = arrays.optJSONObject(i);
          if ("CustomAttr".equals(tmp.optString("conditionAttrType"))) {
            attrList.add(new IFCustomAttr(tmp));
          } else {
            attrList.add(new IFConditionAttr(tmp));
          }
        }
      }
      JSONObject attrs = options.optJSONObject("defaultAttr");
      if (attrs != null) {
        String type = attrs.optString("conditionAttrType");
        if ("CustomAttr".equals(type)) {
          defaultAttr = new IFCustomAttr(attrs);
        } else {
          defaultAttr = new IFConditionAttr(attrs);
        }
      } else {
        // A missing default section yields an empty rule with no conditions.
        defaultAttr = new IFConditionAttr(attrs);
      }

    }
  }

  public IFConditionAttr getDefaultAttr() {
    return defaultAttr;
  }


  public void setDefaultAttr(IFConditionAttr conditionAttr) {
    this.defaultAttr = conditionAttr;
  }

  public void add(IFConditionAttr ob) {
    attrList.add(ob);
  }

  /**
   * 得到对象对应满足的条件属性。
   *
   * @param obj 判断条件是否满足的对象
   * @return 条件属性。
   */
  public IFConditionAttr getAttr(Object obj) {
    // The loop does not stop at the first match, so the last matching rule wins. The index passed
    // to eval is the rule's position, so a Number obj selects the rule at that position, e.g. 1
    // picks attrList[1].
    IFConditionAttr ret = defaultAttr;


    for (int i = 0; i < attrList.size(); i++) {
      if (attrList.get(i).eval(obj, i)) {
        ret = attrList.get(i);
      }
    }
    return ret;
  }

  /**
   * 得到覆写图表外观的condition数据系列属性
   *
   * @param conditionInstance conditionInstance
   * @param obj               obj
   * @param colors            colors
   * @return IFDataSeriesCondition
   */
  public IFDataSeriesCondition getConditionAttr(IFDataSeriesCondition conditionInstance, Object obj, int[] colors) {
    // Lookup order is the matching rule, then the default rule, then a generated condition keyed
    // by series index.
    IFDataSeriesCondition seriesCondition = getAttr(obj).isContains(conditionInstance);
    if (seriesCondition == null) {
      //若数据系列属性不存在，就从默认属性里面找找看，默认属性反悔为空，那就只有从图表的风格颜色中自动添加了
      seriesCondition = defaultAttr.isContains(conditionInstance);
      if (seriesCondition == null) {
        seriesCondition = IFConditionAttrFactory.createNewCondition(conditionInstance, obj, colors, false);
      }
    }

    return seriesCondition;
  }

  /**
   * 得到覆写图表外观的condition数据系列属性
   *
   * @param conditionInstance conditionInstance
   * @param obj               obj
   * @param colors            colors
   * @return IFDataSeriesCondition
   */
  public IFDataSeriesCondition getConditionAttrForSingleSeries(IFDataSeriesCondition conditionInstance, Object obj, int[] colors) {
    // Same lookup as getConditionAttr, but the generated condition for a data point is keyed by
    // its category index, giving each category its own color.
    IFDataSeriesCondition seriesCondition = getAttr(obj).isContains(conditionInstance);
    if (seriesCondition == null) {
      //若数据系列属性不存在，就从默认属性里面找找看，默认属性反悔为空，那就只有从图表的风格颜色中自动添加了
      seriesCondition = defaultAttr.isContains(conditionInstance);
      if (seriesCondition == null) {
        seriesCondition = IFConditionAttrFactory.createNewCondition(conditionInstance, obj, colors, true);
      }
    }

    return seriesCondition;
  }
}
