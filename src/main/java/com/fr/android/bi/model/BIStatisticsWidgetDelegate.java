/*
 * Declares the callbacks a widget host provides: linking one widget to others, setting a widget at
 * a z-index, zooming a widget, and saving or fetching JSON data under a long key.
 */
package com.fr.android.bi.model;

import java.util.List;

import org.json.JSONObject;

/**
 * 联动处理
 *
 * bi 表格 客户端的delegate.
 *
 */
public interface BIStatisticsWidgetDelegate {

    public void widgetLink(BIStatisticsWidget select, List<BIStatisticsWidget> selected);

    public void widgetSet(int zindex, BIStatisticsWidget select);

    public void widgetZoomin(BIStatisticsWidget select);

    public JSONObject widgetDataForKey(long key);

    public void widgetDataSave(JSONObject data, long key);
}
