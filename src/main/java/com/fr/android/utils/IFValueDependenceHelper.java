/*
 * Records which widgets depend on the value of which other widgets, keyed by the source widget's
 * name. Names are lower-cased both when stored and when looked up, so matching ignores case. The
 * JSON form of addDependence reads one widget's config and registers that widget as a target of
 * every source listed under valueDependence.
 */
package com.fr.android.utils;

import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 控件之间的值依赖关系
 */
public class IFValueDependenceHelper {

    /**
     * Maps a source name to its dependent names; the list may hold the same target more than once.
     */
    private Map<String, ArrayList<String>> depMap;


    public IFValueDependenceHelper() {
        depMap = new HashMap<String, ArrayList<String>>();
    }

    /**
     * 添加依赖关系
     *
     * @param source 产生控件名字
     * @param target 依赖该控件控件名字
     */
    public void addDependence(String source, String target) {
        if (IFStringUtils.isNotBlank(source) && IFStringUtils.isNotBlank(target)) {
            // An existing non-empty list is appended to; a missing or empty one is replaced by a
            // new list. Blank names are ignored.
            ArrayList<String> targetList = depMap.get(source.toLowerCase());
            if (targetList == null || targetList.isEmpty()) {
                targetList = new ArrayList<String>();
            }
            targetList.add(target.toLowerCase());
            depMap.put(source.toLowerCase(), targetList);
        }
    }

    /**
     * 判断是否有依赖关系
     * @param source 产生控件名字
     * @return true ： 有依赖控件
     */
    public boolean checkDependence(String source) {
        // source must be non-null, because toLowerCase is called on it.
        return depMap.containsKey(source.toLowerCase());
    }

    /**
     * 获取依赖控件名字
     * @param source 产生控件名字
     * @return 依赖该控件的所有控件名字
     */
    public ArrayList<String> getDependence(String source) {
        // Returns null when nothing depends on source, and otherwise the stored list itself.
        return depMap.get(source.toLowerCase());
    }

    public void clearMap(){
        depMap.clear();
    }

    /**
     * 根据控件json添加相应的依赖关系
     * @param options 控件json
     */
    public void addDependence(JSONObject options){
        // For example {"widgetName":"City","valueDependence":["$Province"]} registers province ->
        // [city], with the leading "$" dropped.
        JSONArray valueDep = options.optJSONArray("valueDependence");
        if (valueDep != null && valueDep.length() > 0) {
            String target = options.optString("widgetName");
            String source;
            for (int i = 0; i < valueDep.length(); i++) {
                source = valueDep.optString(i);
                if (source.startsWith("$")) {
                    source = source.substring(1);
                }
                addDependence(source, target);
            }
        }
    }

}
