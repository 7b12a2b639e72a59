/*
 * Tracks which form widgets depend on which, so that a change in one widget can be turned into the
 * list of widgets to refresh. Widget names, the dependence map and the form layout are static and
 * shared by every instance; constructing a new helper empties the map and replaces the name list.
 * widgetList and widgetNameList are matched by position, so they must be filled in the same order.
 * generateLinkage finds widgets that depend on a given name, generateLinkage4Chart finds the
 * widgets a given one depends on, and the static dealRelate methods update dependences and call
 * back into the registered form layout.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout;
import com.fr.android.ui.layout.IFFitLayout4Pad;
import com.fr.android.ui.layout.IFFitLayout4Phone;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFLinkageHelper {
    private ArrayList<IFWidget> widgetList;
    private static ArrayList<String> widgetNameList;
    private ArrayList<IFWidget> linkedWidget;
    /**
     * Keys are lowercased; each key holds the names its widget depends on, lowercased when added
     * through addDependence.
     */
    private static HashMap<String, ArrayList<String>> depMap = new HashMap<String, ArrayList<String>>();
    /**
     * Must be set through one of the setFormLayout overloads before any dealRelate method is used.
     */
    private static IFFitLayout formLayout;

    public IFLinkageHelper(ArrayList<IFWidget> widgetList) {
        this.widgetList = widgetList;
        widgetNameList = new ArrayList<String>();
        linkedWidget = new ArrayList<IFWidget>();
        depMap.clear();
    }

    public void addWidget(IFParameter iwd) {
        widgetList.add(iwd);
    }

    public void addWidgetName(String widgetName) {
        // Names are stored lowercased, so getIndex needs a lowercase name to find a match.
        widgetNameList.add(widgetName.toLowerCase());
    }

    public void addLinkedWidget(IFWidget iwd) {
        linkedWidget.add(iwd);
    }

    public static void addDependence(String widgetName, ArrayList<String> dependence) {
        all2LowerCase(dependence);
        // Lowercases the list in place, so the caller's list is changed too, and replaces any
        // earlier entry for the name.
        depMap.put(widgetName.toLowerCase(), dependence);
    }

    public void addDependence(JSONObject para) {
        IFLogger.info(para.toString());
        String widgetName = para.optString("widgetName");
        JSONArray dependenceArray = para.optJSONArray("dependence");
        ArrayList<String> dep = IFValueConverter.JSONArray2List(dependenceArray);
        // The entry is stored before the check below, so a name without dependences still gets a
        // key.
        addDependence(widgetName, dep);
        if (dependenceArray != null && dependenceArray.length() > 0) {
            dep = IFValueConverter.JSONArray2List(dependenceArray);
            addDependence(widgetName, dep);
        }
    }

    /**
     * 依赖名称以$开头时，去掉$并转为小写
     *
     * @param arrayList
     */
    private static void clearSpecialSymbol(ArrayList<String> arrayList) {
        if (arrayList != null && !arrayList.isEmpty()) {
            for (int i = 0; i < arrayList.size(); i++) {
                String parName = arrayList.get(i);
                String firstLetter = parName.substring(0, 1);
                if (IFUIHelper.equalsNoCap(firstLetter, "$")) {
                    arrayList.remove(i);
                    arrayList.add(i, parName.substring(1).toLowerCase());
                }
            }
        }
    }

    public IFWidget getWidget(int i) {
        return widgetList.get(i);
    }

    public String getWidgetName(int i) {
        return widgetNameList.get(i);
    }

    public int getIndex(String wName) {
        return widgetNameList.indexOf(wName);
    }

    private IFWidget getWidget(String wName) {
        // Compares names ignoring case and returns the widget at the same position, or null when
        // no name matches.
        for (int i = 0; i < widgetList.size(); i++) {
            if (IFUIHelper.equalsNoCap(widgetNameList.get(i), wName)) {
                return widgetList.get(i);
            }
        }
        return null;
    }

    public ArrayList<IFWidget> getLinkedWidget() {
        return linkedWidget;
    }

    public int getWidgetSize() {
        return widgetList.size();
    }

    public int getLinkedWidgetSize() {
        return linkedWidget.size();
    }

    public boolean generateLinkage(int linkageIndex) {
        boolean canLink = false;
        // Indices outside the name list return false without touching linkedWidget.
        if (linkageIndex >= 0 && linkageIndex < widgetNameList.size()) {
            String widgetName = widgetNameList.get(linkageIndex);
            canLink = generateLinkage(widgetName);
        }
        return canLink;
    }

    public boolean generateLinkage(String widgetName) {
        boolean hasDep = false;
        // Reverse lookup: with depMap {chart1: [city]}, calling with "city" puts the widget named
        // chart1 into linkedWidget and returns true.
        linkedWidget.clear();
        Object[] keys = depMap.keySet().toArray();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i].toString();
            ArrayList<String> value = depMap.get(key.toLowerCase());
            if (IFUIHelper.listContains(value, widgetName)) {
                IFWidget target = getWidget(key);
                linkedWidget.add(target);
                hasDep = true;
            }
        }
        return hasDep;
    }

    //针对chart,根据该widget自身的依赖查找需要联动的widget
    public boolean generateLinkage4Chart(int linkageIndex) {
        boolean hasDep = false;
        linkedWidget.clear();
        // Forward lookup: collects the widgets whose names appear in this widget's own dependence
        // list, e.g. [city, year] selects those two.
        ArrayList<String> dep = depMap.get(widgetNameList.get(linkageIndex));
        for (int j = 0; j < widgetList.size(); j++) {
            if (IFUIHelper.listContains(dep, widgetNameList.get(j))) {
                linkedWidget.add(widgetList.get(j));
                hasDep = true;
            }
        }
        return hasDep;
    }

    private boolean checkDependence(String key, ArrayList<String> dependence) {
        if (dependence == null || dependence.isEmpty()) {
            return false;
        }
        return IFUIHelper.listContains(dependence, key);
    }

    public static void setFormLayout(IFFitLayout4Phone layout) {
        formLayout = layout;
    }

    public static void setFormLayout(IFFitLayout4Pad layout) {
        formLayout = layout;
    }

    public static void dealRelateAction4Phone(String widgetName, ArrayList<String> dependence) {
        // The key is stored lowercased, as addDependence does. formLayout must
        // already be set.
        if (depMap.containsKey(widgetName.toLowerCase())) {
            depMap.remove(widgetName.toLowerCase());
        }
        depMap.put(widgetName.toLowerCase(), dependence);
        // Every position whose name matches, ignoring case, triggers a relink in the form layout.
        for (int i = 0; i < widgetNameList.size(); i++) {

            if (IFUIHelper.equalsNoCap(widgetNameList.get(i), widgetName)) {
                formLayout.doLinkage4Chart(i);
            }
        }
    }

    public static void dealRelateAction4Pad(String widgetName, ArrayList<String> dependence) {
        // Replaces the entry with the list as passed, without lowercasing its names.
        depMap.put(widgetName.toLowerCase(), dependence);
        for (int i = 0; i < widgetNameList.size(); i++) {
            if (IFUIHelper.equalsNoCap(widgetNameList.get(i), widgetName)) {
                formLayout.doLinkage4Chart(i);
            }
        }
    }

    private static void all2LowerCase(ArrayList<String> arr) {
        if (arr == null) {
            return;
        }
        for (int i = 0; i < arr.size(); i++) {
            arr.set(i, arr.get(i).toLowerCase());
        }
    }

    public void clearList() {
        // Only names are cleared; the widget list, linked widgets and dependence map keep their
        // contents.
        widgetNameList.clear();
    }

    public void setWidgetList(ArrayList<IFWidget> widgetList) {
        this.widgetList = widgetList;
    }

    public static void dealRelateReport(String serviceName, String ids) {
        ArrayList<IFWidget> widgets = formLayout.getWidgetList();
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        // Stops at the first null entry; widgets are matched to serviceName ignoring case.
        for (int i = 0; i < widgets.size(); i++) {
            IFWidget widget = widgets.get(i);
            if (widget == null) {
                return;
            }
            if (IFComparatorUtils.equals(serviceName.toLowerCase(), widget.getWidgetName().toLowerCase())) {
                widget.dealRelateReport(ids);
            }
        }
    }
}
