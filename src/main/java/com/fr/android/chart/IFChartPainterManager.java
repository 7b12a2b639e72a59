/*
 * Process-wide static registry shared by the chart code: glyph lists keyed by painter ID, painters
 * keyed by ID, and a current painter ID. addChartGlyph and addChartCollector fill the maps.
 * changeChartSelect, getCurrentShowIndex and getCurrentGlyphs act on whichever ID
 * setCurrentChartPainterID last stored, so that ID must be set and its painter registered before
 * they have any effect. clearAllMaps empties both maps but leaves the current ID unchanged.
 */
package com.fr.android.chart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IFChartPainterManager {
    /**
     * Each list keeps glyphs in the order they were added; duplicates are not filtered.
     */
    private static HashMap<String, List> chartGlyphsMap = new HashMap<String, List>();
    private static HashMap<String, IFChartPainter> chartCollectorMap = new HashMap<String, IFChartPainter>();
    private static String currentChartPainterID = "";

    /**
     * 清除所有缓存的IFChartGlyph和IFChartPainter
     */
    public static void clearAllMaps(){
        chartGlyphsMap.clear();
        chartCollectorMap.clear();
    }

    /**
     * 通过chartPainterID添加IFChartGlyph
     * @param chartPainterID
     * @param chartGlyph
     */
    public static void addChartGlyph(String chartPainterID, IFChartGlyph chartGlyph){
        // An existing list is appended to; otherwise a new list is created, so adding the same
        // glyph twice stores it twice.
        if(chartGlyphsMap.containsKey(chartPainterID)) {
            List list = chartGlyphsMap.get(chartPainterID);
            list.add(chartGlyph);
        }else {
            List<IFChartGlyph> list = new ArrayList<IFChartGlyph>();
            list.add(chartGlyph);
            chartGlyphsMap.put(chartPainterID,list);
        }
    }


    /**
     * 通过chartPainterID获取IFChartGlyph
     * @param chartPainterID
     */
    public static IFChartGlyph[] getChartGlyphs(String chartPainterID) {
        IFChartGlyph[] glyphs;
        if(chartGlyphsMap.containsKey(chartPainterID)) {
            List<IFChartGlyph> list = (List<IFChartGlyph>)chartGlyphsMap.get(chartPainterID);
            // Returns a new array, so callers changing it do not alter the stored list.
            glyphs = list.toArray(new IFChartGlyph[list.size()]);
        }else {
            // An unknown ID yields an empty array rather than null.
            glyphs = new IFChartGlyph[0];
        }
        return  glyphs;
    }

    /**
     * 更换选中的Tab页
     * @param index
     */
    public static void changeChartSelect(int index) {
        // If no painter is registered under the current ID, the selection request is silently
        // dropped.
        if(chartCollectorMap.containsKey(currentChartPainterID)) {
            IFChartPainter chartCollector = chartCollectorMap.get(currentChartPainterID);
            if(chartCollector != null) {
                chartCollector.showChartGlyphByIndex(index);
            }
        }
    }

    public static int getCurrentShowIndex(){
        // Falls back to 0 when no painter is registered under the current ID.
        int index = 0;
        if(chartCollectorMap.containsKey(currentChartPainterID)) {
            IFChartPainter chartCollector = chartCollectorMap.get(currentChartPainterID);
            if(chartCollector != null) {
                index = chartCollector.getDefaultShowIndex();
            }
        }

        return index;
    }

    /**
     * 通过painterID获取ChartCollector对象
     * @param painterID
     */
    public static IFChartPainter getChartPainterWithID(String painterID){
        // Returns null for an unregistered ID.
        return chartCollectorMap.containsKey(painterID) ? chartCollectorMap.get(painterID) :null;
    }


    /**
     * 通过chartCollectorID添加ChartCollector
     * @param chartCollectorID
     * @param collector
     */
    public static void addChartCollector(String chartCollectorID, IFChartPainter collector){
        // Removing before putting has the same result as a plain put: the latest collector for an
        // ID replaces the earlier one.
        if(chartCollectorMap.containsKey(chartCollectorID))        {
            chartCollectorMap.remove(chartCollectorID);
        }

        chartCollectorMap.put(chartCollectorID, collector);
    }

    public static IFChartGlyph[] getCurrentGlyphs(){
        return getChartGlyphs(currentChartPainterID);
    }

    public static String getCurrentChartPainterID() {
        return currentChartPainterID;
    }

    /**
     * Stores the ID without checking that a painter is registered under it.
     */
    public static void setCurrentChartPainterID(String currentChartPainterID) {
        IFChartPainterManager.currentChartPainterID = currentChartPainterID;
    }
}
