/*
 * Draws a widget's data as a shaded map. loadData walks the response tree, where each item has a
 * name under "n", values under "s" and children under "c", and stores the names and first values
 * by depth, keyed by the map name each item belongs to. loadMap then takes the current level's
 * entries for the widget's map name and finds their range. It splits that range into equal bands,
 * adds one series per band with a matching colour scale, and refreshes the chart. mapNamesArray
 * keeps the map name shown at each level.
 */
package com.fr.android.bi.model;

import android.content.Context;
import android.graphics.Color;

import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.chart.plot.IFChartMapDataHelper;
import com.fr.android.chart.plot.IFDataSeries;
import com.fr.android.chart.plot.IFMapAreaValue;
import com.fr.android.chart.plot.IFMapHotAreaColor;
import com.fr.android.chart.plot.IFMapPlotGlyph;
import com.fr.android.chart.plot.IFMapTitleValue;
import com.fr.android.chart.plot.datapoint.IFDataPoint4Map;
import com.fr.android.stable.IFLogger;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图
 *
 * bi 表格  上面 的地图   客户端.
 *
 */
public class BIStatisticsWidgetMapViewClient extends BIStatisticsWidgetChartViewClient {

    public IFMapPlotGlyph mapView;
    private IFChartMapDataHelper dataHelper;

    /**
     * One JSONObject per depth, mapping a map name to the category names found there;
     * valueLevelArray mirrors it position by position with the values.
     */
    public List<JSONObject> categoryLevelArray;
    public List<JSONObject> valueLevelArray;
    public List<String> mapNamesArray;

    public int level;

    private String currentMapName;

    /**
     * Maximum number of value bands, matching the five colours in initMap.
     */
    public static final int COUNT = 5;

    public BIStatisticsWidgetMapViewClient(Context context, BIStatisticsWidget widget) {
        super(context, widget);

        this.categoryLevelArray = new ArrayList<JSONObject>();
        this.valueLevelArray = new ArrayList<JSONObject>();
        this.mapNamesArray = new ArrayList<String>();
        this.level = 0;

        // The superclass plot must be a map plot, or this cast throws ClassCastException.
        this.mapView = (IFMapPlotGlyph) plotGlyph;
        this.dataHelper = new IFChartMapDataHelper(mapView);

    }


    /**
     * Each call replaces what earlier calls stored (a filtered reload brings every area again).
     * Top-level items go to level 0 under the current map name.
     */
    public void loadData(JSONObject jo) {
        // jo must not be null here, unlike in the superclass, since it is read below.
        super.loadData(jo);

        chartGlyph.setVisibility(VISIBLE);
        JSONArray dataChild = jo.optJSONArray("c");
        currentMapName = widgetRef.get().nameOfMap;
        // Without clearing, pushItemIntoLevelArray would append to the previous arrays and
        // duplicate every area.
        categoryLevelArray.clear();
        valueLevelArray.clear();
        if (dataChild != null) {
            for (int i = 0; i < dataChild.length(); i++) {
                JSONObject childOb = dataChild.optJSONObject(i);
                pushItemIntoLevelArray(childOb, 0, currentMapName);
            }
        }

        loadMap();
    }

    public void loadMap() {

        IFContextManager.setCurrentUrl(FineBIHelper.appendUrlToCurrentServerUrl(""));

        currentMapName = widgetRef.get().nameOfMap;
        dataHelper.setMapData(currentMapName, chartGlyph);

        // Appending places the name at index size, which matches level only when levels are
        // entered one at a time.
        if (mapNamesArray.size() <= level) {
            mapNamesArray.add(currentMapName);
        } else {
            mapNamesArray.remove(level);
            mapNamesArray.add(level, currentMapName);
        }
        // With no data at this level, setMapData still runs, but no series or colours are set and
        // the view is not refreshed.
        if (categoryLevelArray.size() > level) {
            JSONObject targetCategoryDic = categoryLevelArray.get(level);
            JSONObject targetValueDic = valueLevelArray.get(level);
            JSONArray targetCategoryArray = targetCategoryDic.optJSONArray(currentMapName);
            JSONArray targetValueArray = targetValueDic.optJSONArray(currentMapName);

            // Both bounds start at 0, so the range always includes 0: values 20 and 80 give min 0
            // and max 80.
            float currentMinValue = 0;
            float currentMaxValue = 0;

            for (int i = 0; i < targetValueArray.length(); i++) {
                float value = (float) targetValueArray.optDouble(i);
                currentMinValue = Math.min(value, currentMinValue);
                currentMaxValue = Math.max(value, currentMaxValue);
            }


            int bandCount = COUNT;
            // Equal bounds, such as all values being 0, would give zero-width bands, so one band
            // is used instead.
            if (currentMinValue == currentMaxValue) {
                bandCount = 1;
            }
            // Rounded to a whole number: min 0 and max 80 give 16, while max 7 gives round(1.4) =
            // 1.
            int eachSeriesDistance = Math.round((currentMaxValue - currentMinValue) / bandCount);

            mapView.clearSeries();

            initMap(bandCount, eachSeriesDistance, currentMaxValue, targetValueArray, targetCategoryArray);

            refreshChartView();
        }
    }

    /**
     * Band j covers [j * eachSeriesDistance, (j + 1) * eachSeriesDistance), counted from 0 rather
     * than from the minimum, and the last band ends at currentMaxValue + 1 so the maximum falls
     * inside. With distance 16 and max 80, the bands are [0,16), [16,32), [32,48), [48,64) and
     * [64,81). A value below 0 fits no band and gets no point.
     */
    private void initMap(int bandCount, int eachSeriesDistance, float currentMaxValue, JSONArray targetValueArray, JSONArray targetCategoryArray) {
        for (int j = 0; j < bandCount; j++) {
            String seriesName = currentMapName;
            IFDataSeries dataSeries = new IFDataSeries();
            dataSeries.setSeriesIndex(j);
            dataSeries.setSeriesName(seriesName);
            float startValue = j * eachSeriesDistance;
            float endValue = (j + 1) * eachSeriesDistance;
            if (j == bandCount - 1) {
                endValue = currentMaxValue + 1;
            }
            for (int k = 0; k < targetValueArray.length(); k++) {
                float targetValue = (float) targetValueArray.optDouble(k);
                if (targetValue < endValue && targetValue >= startValue) {
                    String categoryName = targetCategoryArray.optString(k);
                    IFDataPoint4Map dataPoint4Map = new IFDataPoint4Map(j, k, targetValue, currentMapName, categoryName, new IFMapAreaValue(new IFMapTitleValue(categoryName, targetValue)));
                    dataPoint4Map.setCategoryOriginalName(categoryName);
                    dataSeries.addDataPoint(dataPoint4Map);
                }
            }

            mapView.addSeries(dataSeries);
        }
        double[] minValueArray = new double[bandCount];
        double[] maxValueArray = new double[bandCount];
        int[] colorArray = new int[bandCount];
        // Colours run lightest to darkest, so bandCount must not exceed five.
        int[] baseColorArray = new int[]{
            Color.rgb(0xdf, 0xe8, 0xf0),
            Color.rgb(0xb5, 0xd1, 0xeb),
            Color.rgb(0x81, 0xb5, 0xde),
            Color.rgb(0x4e, 0x9b, 0xcf),
            Color.rgb(0x02, 0x7e, 0xba)
        };
        for (int j = 0; j < bandCount; j++) {
            // Same bounds as the series loop, so band j's colour applies to exactly the points in
            // series j.
            minValueArray[j] = j * eachSeriesDistance;
            maxValueArray[j] = j == bandCount - 1 ? currentMaxValue + 1 : (j + 1) * eachSeriesDistance;
            colorArray[j] = baseColorArray[j];
        }

        IFMapHotAreaColor hotAreaColor = new IFMapHotAreaColor(minValueArray, maxValueArray, colorArray);
        mapView.setMapAreaColor(hotAreaColor);
    }

    /**
     * Depth-first. The item's name and first value (0 when "s" is absent or empty) are appended at
     * the same position under mapName at this level, and each child is then stored one level
     * deeper under this item's name. Example: {"n":"A","s":[5],"c":[{"n":"A1","s":[2]}]} at level
     * 0 for map M gives M:["A"] and M:[5] at level 0, and A:["A1"] and A:[2] at level 1.
     */
    private void pushItemIntoLevelArray(JSONObject item, int level, String mapName) {
        String name = item.optString("n");
        JSONArray value = item.optJSONArray("s");

        float valueFloat = 0;
        if (value != null && value.length() > 0) {
            valueFloat = (float) value.optDouble(0);
        }
        if (categoryLevelArray.size() <= level) {
            categoryLevelArray.add(new JSONObject());
        }
        if (valueLevelArray.size() <= level) {
            valueLevelArray.add(new JSONObject());
        }
        JSONObject cateDictionary = categoryLevelArray.get(level);
        JSONObject valueDictionary = valueLevelArray.get(level);
        try {
            JSONArray cateItemArray = cateDictionary.optJSONArray(mapName);
            if (cateItemArray == null) {
                cateItemArray = new JSONArray();
                cateDictionary.put(mapName, cateItemArray);
            }
            cateItemArray.put(name);
            JSONArray valueItemArray = valueDictionary.optJSONArray(mapName);
            if (valueItemArray == null) {
                valueItemArray = new JSONArray();
                valueDictionary.put(mapName, valueItemArray);
            }
            valueItemArray.put(valueFloat);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        JSONArray child = item.optJSONArray("c");
        if (child != null && child.length() > 0) {
            for (int i = 0; i < child.length(); i++) {
                JSONObject childOb = child.optJSONObject(i);
                pushItemIntoLevelArray(childOb, level + 1, name);
            }
        }
    }
}
