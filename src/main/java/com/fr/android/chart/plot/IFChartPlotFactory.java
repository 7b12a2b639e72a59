/*
 * Builds chart plot glyphs from a plot type name. It either looks up a registered class and calls
 * its (JSONObject, IFChartGlyph) constructor through reflection, or builds the 2D bar case
 * directly. The static registry is filled once when the class loads and only read afterwards.
 * Plots built directly get default axis fonts from setChartFontAttr; plots built from options
 * through createPlotGlyph do not.
 */
package com.fr.android.chart.plot;

import com.fr.android.chart.IFChartGlyph;
import com.fr.android.chart.base.IFChartTextAttr;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFFeature;
import com.fr.android.utils.IFMonitor;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IFChartPlotFactory {

  /**
   * Maps each plot type name to the glyph class that draws it. Several names share a class:
   * "Bar3DPlotGlyph" and "Bar2DPlotGlyph" both yield IFBar2DPlotGlyph, and all three pie names
   * yield IFPiePlotGlyph.
   */
  private static Map<String, Class<? extends IFPlotGlyph>> plots = new HashMap<String, Class<? extends IFPlotGlyph>>();

  static {
    plots.put("MapPlotGlyph", IFMapPlotGlyph.class);
    plots.put("Bar2DPlotGlyph", IFBar2DPlotGlyph.class);
    plots.put("Bar3DPlotGlyph", IFBar2DPlotGlyph.class);
    plots.put("LinePlotGlyph", IFLinePlotGlyph.class);
    plots.put("AreaPlotGlyph", IFAreaPlotGlyph.class);
    plots.put("Area3DPlotGlyph", IFAreaPlotGlyph.class);
    plots.put("GanttPlotGlyph", IFGanttPlotGlyph.class);
    plots.put("XYScatterPlotGlyph", IFXYScatterPlotGlyph.class);
    plots.put("BubblePlotGlyph", IFBubblePlotGlyph.class);
    plots.put("RangePlotGlyph", IFRangePlotGlyph.class);
    plots.put("CustomPlotGlyph", IFCustomPlotGlyph.class);
    plots.put("RadarPlotGlyph", IFRadarPlotGlyph.class);
    plots.put("StockPlotGlyph", IFStockPlotGlyph.class);
    plots.put("PiePlotGlyph", IFPiePlotGlyph.class);
    plots.put("CompositePiePlotGlyph", IFPiePlotGlyph.class);
    plots.put("Pie3DPlotGlyph", IFPiePlotGlyph.class);
    plots.put("MeterPlotGlyph", IFMeterPlotGlyph.class);
    plots.put("Donut2DPlotGlyph", IFDonut2DPlotGlyph.class);
    plots.put("Donut3DPlotGlyph", IFDonut2DPlotGlyph.class);
  }

  public static IFPlotGlyph createPlotGlyph(JSONObject options, String plotType, IFChartGlyph event) {
    IFPlotGlyph createPlot = null;
    Class<? extends IFPlotGlyph> clazz = plots.get(plotType);
    try {
      // The monitor node is recorded before the type is checked, so an unknown type name is still
      // recorded on each call.
      IFMonitor.getInstance().addMonitorNode(IFFeature.createFeature("Chart", plotType));
      if (clazz == null) {
        IFLogger.error("Unknown plot type: " + plotType, new IllegalArgumentException(plotType));
        return null;
      }
      // Each registered class must expose a public constructor taking exactly these two parameter
      // types; otherwise NoSuchMethodException is logged and null is returned.
      Constructor<? extends IFPlotGlyph> constructor = clazz.getConstructor(new Class[]{JSONObject.class, IFChartGlyph.class});
      createPlot = constructor.newInstance(new Object[]{options, event});
    } catch (NoSuchMethodException e) {
      IFLogger.error(e.getMessage(), e);
    } catch (InvocationTargetException e) {
      // Wraps any exception thrown inside the glyph's own constructor; it is logged and the method
      // returns null.
      IFLogger.error(e.getMessage(), e);
    } catch (InstantiationException e) {
      IFLogger.error(e.getMessage(), e);
    } catch (IllegalAccessException e) {
      IFLogger.error(e.getMessage(), e);
    }
    return createPlot;
  }

  /**
   * @return 平面柱形图
   */
  public static final IFPlotGlyph createBar2DPlot() {
    IFPlotGlyph plotGlyph = new IFBar2DPlotGlyph();
    setChartFontAttr(plotGlyph);
    return plotGlyph;
  }


  /**
   * The secondary axis receives the very same text attribute object as the y axis, and only when a
   * y axis exists. A null plot or missing axes are skipped without error.
   */
  public static void setChartFontAttr(IFPlotGlyph plot) {
    if (plot != null) {
      if (plot.getxAxisGlyph() != null) {
        IFChartTextAttr categoryTextAttr = new IFChartTextAttr();
        categoryTextAttr.getFont().setFontName("Microsoft YaHei");
        plot.getxAxisGlyph().setTextAttr(categoryTextAttr);
      }
      if (plot.getyAxisGlyph() != null) {
        IFChartTextAttr valueTextAttr = new IFChartTextAttr();
        valueTextAttr.getFont().setFontName("Century Gothic");
        plot.getyAxisGlyph().setTextAttr(valueTextAttr);
        if (plot.getSecondAxisGlyph() != null) {
          plot.getSecondAxisGlyph().setTextAttr(valueTextAttr);
        }
      }
    }
  }
}
