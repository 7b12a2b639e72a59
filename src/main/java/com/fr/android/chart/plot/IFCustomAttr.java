/*
 * A condition rule that also records a renderer code; its factories prepare a line rule (code 2)
 * or a bar rule (code 1) for one series.
 */
package com.fr.android.chart.plot;

import org.json.JSONObject;

public class IFCustomAttr extends IFConditionAttr {

  private int renderer;

  public IFCustomAttr() {
    this.renderer = 1;
  }

  public IFCustomAttr(JSONObject options) {
    super(options);
    // Falls back to 0 when "renderer" is absent, unlike the no-argument constructor's 1.
    this.renderer = options.optInt("renderer");
  }

  public int getRenderer() {
    return renderer;
  }

  public void setRenderer(int renderer) {
    this.renderer = renderer;
  }

  public static IFCustomAttr createLineCustomAttr(int seriesIndex) {
    IFCustomAttr attr = new IFCustomAttr();
    attr.setRenderer(2);
    attr.setDefaultCustomLine(seriesIndex);
    return attr;
  }
  public static IFCustomAttr createBarCustomAttr(int seriesIndex) {
    IFCustomAttr attr = new IFCustomAttr();
    attr.setRenderer(1);
    attr.setDefaultCustomBar(seriesIndex);
    return attr;
  }
}
