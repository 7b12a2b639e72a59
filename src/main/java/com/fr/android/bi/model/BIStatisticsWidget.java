/*
 * Implements one BI statistics widget as a support Fragment, mapping a server JSON configuration
 * to a view, refetching its data and handling linkage and drill-down. parseJSON fills the view
 * arrays, targets, dimensions, bindings and drill history. toJSONObject rebuilds a configuration
 * from that state, and fetchWidgetData posts it. refresh runs the fetch on a worker thread and
 * hands the result through the data field and a Handler to the client view. initParentWidget
 * registers this widget with the parents it is bound to. digWidgetWithObject, the context menu
 * callbacks and the level-up button edit the dimension views and selfDrillInfo, then reload.
 * onAttach and onCreateView must run before anything that touches client.
 */
package com.fr.android.bi.model;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.utils.FineBIDefines;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.utils.JSONUtils;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds both the parsed configuration and the on-screen state. client is the view that
 * onCreateView returns, and most display methods dereference it, so they need that view to exist
 * first.
 */
public class BIStatisticsWidget extends Fragment {

    /**
     * Every hash part is multiplied by this value and summed, so widgetHashCode equals 33 times
     * the sum of the parts, and the order of the parts does not change it. For example, parts 2
     * and 3 give 33*2 + 33*3 = 165. Overflow wraps silently in int arithmetic.
     */
    public static final int HASH_NUM = 33;

    public BIStatisticsWidgetDelegate widgetDelegate;
    public BIStatisticsWidgetClient client;
    /**
     * reset and a failed fetch set this flag to true; only a successfully parsed response clears
     * it. refresh skips the network call while it is false.
     */
    public boolean needsRefresh;

    public String nameOfMap;

    public boolean complexTable; // 是否是复杂表
    public boolean showDataPointLabel; // 是否显示数据标签

    public Rect widgetBounds;
    public String name;
    public int type;
    /**
     * Set by getMobileType for server type 3, or by getMobileAxesChartType when every x target has
     * chart style 1. toJSONObject and parseTargetsToServer read it back.
     */
    public boolean accelerate; // 是否是对比堆积图
    /**
     * Filled by initParentWidget running on other widgets, not by this one. parseJSON replaces the
     * list, so links must be rebuilt after every parse.
     */
    public List<BIStatisticsWidget> subWidgets; // 子组件们
    public List expanderX;
    public List expanderY;
    /**
     * The view arrays hold element names, not config objects. getSelectedElements maps positions 0
     * to 4 onto x dimensions, y dimensions, x, y and z targets in that order.
     */
    public JSONArray xDimensionsView;
    public JSONArray yDimensionsView;
    public JSONArray xTargetsView;
    public JSONArray yTargetsView;
    /**
     * Stays null unless the server sent a third target group; getSelectedElements(4) creates it on
     * demand.
     */
    public JSONArray zTargetsView;
    /**
     * Dimension config objects with a "name" and an optional "statistics_element". parseConfig
     * concatenates them from xDimensions, yDimensions and dimensions.
     */
    public JSONArray dimensions;
    public List<BIStatisticsTarget> targets;

    public JSONObject targetSort;//排序
    /**
     * Entries carry widget_name (the parent) and target_name. parseConfig also accepts the
     * single-object server form and converts it.
     */
    public JSONArray bindInfoArray; // 绑定的过滤组件参数们
    public JSONArray bindCalculateInfoArray; // 绑定的计算指标的过滤参数数组 {name,value:[{}]}
    public boolean groupExpandAll;
    public JSONArray drillValueArray; // 钻取到本组件时的过滤参数
    /**
     * Keeps at most one key, the dimension where drilling started. Its array lists the drill steps
     * in order, each with target_name, widget_name and widget_value. The last step is the
     * dimension currently shown.
     */
    public JSONObject selfDrillInfo; // 子组件钻取获得的参数信息

    public int mobileType; // 移动端的图表类型


    /**
     * Needs name, the x and y view arrays and client to be non-null; the z, drill and self-drill
     * parts are optional. Because it includes client paging, changing the page changes the hash
     * even when the configuration is unchanged.
     */
    public int widgetHashCode() {
        int hashInt = 0;
        hashInt += name.hashCode() * HASH_NUM;
        hashInt += JSONUtils.hashOfArray(xDimensionsView) * HASH_NUM;
        hashInt += JSONUtils.hashOfArray(yDimensionsView) * HASH_NUM;

        hashInt += JSONUtils.hashOfArray(xTargetsView) * HASH_NUM;
        hashInt += JSONUtils.hashOfArray(yTargetsView) * HASH_NUM;
        if (zTargetsView != null) {
            hashInt += JSONUtils.hashOfArray(zTargetsView) * HASH_NUM;
        }

        hashInt += mobileType * HASH_NUM;

        hashInt += client.page * HASH_NUM;
        hashInt += client.currentPage * HASH_NUM;
        hashInt += client.maxPage * HASH_NUM;

        if (drillValueArray != null) {
            hashInt += JSONUtils.hashOfArray(drillValueArray) * HASH_NUM;
        }
        if (selfDrillInfo != null) {
            hashInt += JSONUtils.hashOfDictionary(selfDrillInfo) * HASH_NUM;
        }

        return hashInt;
    }

    /**
     * digWidgetWithObject sets both temporary arrays, and onContextItemSelected reads and clears
     * them. They carry the candidate dimensions and the clicked values across the asynchronous
     * menu round trip.
     */
    private transient JSONArray tmpDigDimensionArray; // 钻取的父维度相关内容,目的是携带值
    private transient JSONArray tmpDigObjectArray;

    // --------------------------------私有变量----------------------------------

    private JSONObject data;


    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage, and every client call in it, runs there rather than on the worker thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Called first, so the spinner is removed and the drill and filter overlays are
            // rebuilt even when the fetch failed.
            loadingEnd();

            if (data != null && data.opt("error") == null) {
                // Charts always get one page. Tables take the server's "page" count, for example 4
                // pages gives maxPage 4. optInt yields 0 when the key is absent.
                client.maxPage = isChart() ? 1 : data.optInt("page");
                client.loadData(data.optJSONObject("html"));
            } else if (data != null) {
                // A response that contains "error" is passed to the client whole, not its "html"
                // part. A null result, meaning a network or parse failure, only ends loading.
                client.loadData(data);
            }
        }
    };
    /**
     * Created lazily by loadingStart and reused afterwards; it is attached to client only while
     * loading.
     */
    public ProgressBar bar;
    private Button levelUpButton;

    /**
     * Returns the statistics_element objects of dimensions first, then of targets, each group in
     * its stored order. Elements without one are skipped, so the result can be shorter than the
     * two collections combined.
     */
    public JSONArray getStatisticsElements() {
        JSONArray array = new JSONArray();
        // 先添加维度
        for (int i = 0; i < dimensions.length(); i++) {
            JSONObject object = dimensions.optJSONObject(i);
            JSONObject sc = object.optJSONObject("statistics_element");
            if (sc != null) {
                array.put(sc);
            }
        }
        for (BIStatisticsTarget target : targets) {
            JSONObject sc = target.config.optJSONObject("statistics_element");
            if (sc != null) {
                array.put(sc);
            }
        }
        return array;
    }

    /**
     * 利用传入的参数数组,来钻去本组件
     *
     * @param ob 参数数组
     * @return 是否钻取成功
     */
    public boolean digWidgetWithObject(JSONArray ob) {
        // Ends up true only when candidate dimensions remain and matchedWidgetDig allows the
        // drill. The menu is then opened, and the actual drill happens later in
        // onContextItemSelected.
        boolean dwt = true;
        tmpDigDimensionArray = null;
        // Kept for onContextItemSelected, which rereads the clicked dimension from the same last
        // object.
        tmpDigObjectArray = ob;
        if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
        }

        // The first key of the last object names the dimension that was clicked. ob must be
        // non-empty, and that object must have a key, or next() throws.
        JSONObject lastObject = ob.optJSONObject(ob.length() - 1);
        String key = lastObject.keys().next().toString();

        // 优先在图表中找
        if (JSONUtils.jsonArrayIndexOf(xDimensionsView, key) >= 0) {
            tmpDigDimensionArray = getUnSelectedElements(0);
        } else if (JSONUtils.jsonArrayIndexOf(yDimensionsView, key) >= 0) {
            tmpDigDimensionArray = getUnSelectedElements(1);
        }
        // 去掉已经在视图中使用的维度
        for (int i = 0; i < tmpDigDimensionArray.length(); i++) {
            String item = tmpDigDimensionArray.optString(i);
            if (JSONUtils.jsonArrayIndexOf(xDimensionsView, item) >= 0
                    || JSONUtils.jsonArrayIndexOf(yDimensionsView, item) >= 0) {
                tmpDigDimensionArray = JSONUtils.removeFromJSONArray(tmpDigDimensionArray, item);
                i--;
            }
        }

        // 若该组件有回溯功能进行一次筛去
        if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
            // 回溯只有一个key存在
            String keyDimension = selfDrillInfo.keys().next().toString();
            tmpDigDimensionArray = JSONUtils.removeFromJSONArray(tmpDigDimensionArray, keyDimension);
            JSONArray keyArray = selfDrillInfo.optJSONArray(keyDimension);
            if (keyArray != null) {
                for (int i = 0; i < keyArray.length(); i++) {
                    JSONObject digInfo = keyArray.optJSONObject(i);
                    tmpDigDimensionArray = JSONUtils.removeFromJSONArray(tmpDigDimensionArray, digInfo.optString("target_name"));
                }
            }
        }

        // 若有可钻取的维度展示
        if (tmpDigDimensionArray.length() > 0) {
            if (matchedWidgetDig(key)) {
                // The menu is built by onCreateContextMenu, because onCreateView registered this
                // fragment as the client's context menu listener.
                client.showContextMenu();
            } else {
                dwt = false;
            }
        }
        // 无可钻取维度
        else {
            dwt = false;
        }

        return dwt;
    }

    /*
     * 根据名称,查找到子组件,并填入值
     * @param targetName
     *            指标名称
     * @param value
     *            过滤值
     * @return
     */
    public List<BIStatisticsWidget> linkSubWidgetsByName(String targetName, JSONArray value) {
        // Collects the children bound to this widget's name and targetName, and returns null, not
        // an empty list, when there are none. Each matched child gets a new drillValueArray and is
        // marked for reload.
        List<BIStatisticsWidget> wgts = new ArrayList<BIStatisticsWidget>();
        for (BIStatisticsWidget wgt : subWidgets) {
            if (wgt.matchedWidgetLink(name, targetName)) {
                wgts.add(wgt);
            }
        }
        if (wgts.isEmpty()) {
            wgts = null;
        } else {
            try {
                JSONArray mutableValue = new JSONArray();
                // The drill history comes first, each step re-tagged with this widget's name and
                // the clicked targetName, followed by the clicked value. A history of two steps
                // therefore yields three entries, with the click last.
                if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
                    String key = selfDrillInfo.keys().next().toString();
                    // 将数组展开
                    JSONArray selfDrillArray = selfDrillInfo.optJSONArray(key);
                    for (int i = 0; i < selfDrillArray.length(); i++) {
                        JSONObject subItem = selfDrillArray.optJSONObject(i);
                        JSONArray selfDrillWidgetValueArray = subItem.optJSONArray("widget_value");
                        JSONObject drillItem = new JSONObject();
                        drillItem.put("widget_name", name);
                        drillItem.put("target_name", targetName);
                        drillItem.put("widget_value", selfDrillWidgetValueArray);
                        mutableValue.put(drillItem);
                    }
                }
                JSONObject item = new JSONObject();
                item.put("widget_name", name);
                item.put("target_name", targetName);
                item.put("widget_value", value);
                mutableValue.put(item);
                // reset(true) marks each child as stale and resets its client, so the child's next
                // refresh refetches with the new filter.
                for (BIStatisticsWidget wgt : wgts) {
                    wgt.reset(true);
                    JSONObject calculateLinkItem = wgt.matchedCalculateLink(name, targetName);
                    if (calculateLinkItem != null) {
                        // Makes a deep copy through a string round trip, so retagging the last
                        // entry for a calculated target does not change the shared array that
                        // other children receive.
                        JSONArray clonesArray = new JSONArray(mutableValue.toString());
                        // The last entry is always the clicked-value item added just above. It is
                        // marked as a calculated target and renamed to the child's bound target,
                        // and the clicked name is kept in cur_target_name.
                        JSONObject lastDic = clonesArray.optJSONObject(mutableValue.length() - 1);
                        lastDic.put("is_cal_target", true);
                        lastDic.put("target_name", calculateLinkItem.optString("target_name"));
                        lastDic.put("cur_target_name", targetName);
                        wgt.drillValueArray = clonesArray;
                    } else {
                        // Children without a calculated binding all share the same mutableValue
                        // instance.
                        wgt.drillValueArray = mutableValue;
                    }
                }
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
        }
        return wgts;
    }

    /**
     * 获取某个位置上的全部元素名称，0和1为维度，其余为指标
     *
     * @param position 位置
     * @return 名称数组
     */
    public JSONArray getAllElements(int position) {
        // Positions 0 and 1 both return every dimension name; every other position returns every
        // target name from its config "name". The order follows dimensions or targets.
        JSONArray all = new JSONArray();
        JSONArray array;
        if (position == 0 || position == 1) {
            array = dimensions;
        } else {
            JSONArray targetsConfigArray = new JSONArray();
            for (BIStatisticsTarget target : targets) {
                targetsConfigArray.put(target.config);
            }
            array = targetsConfigArray;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            all.put(o.optString("name"));
        }
        return all;
    }

    /**
     * 获取某个位置上已选中的元素
     *
     * @param position 位置
     * @return 已选中的元素数组
     */
    public JSONArray getSelectedElements(int position) {
        // Returns the live field, not a copy, so callers that edit it change the widget's view.
        // Positions outside 0 to 4 return null.
        JSONArray editArray = null;
        if (position == 0) {
            editArray = xDimensionsView;
        } else if (position == 1) {
            editArray = yDimensionsView;
        } else if (position == 2) {
            editArray = xTargetsView;
        } else if (position == 3) {
            editArray = yTargetsView;
        } else if (position == 4) {
            if (zTargetsView == null) {
                zTargetsView = new JSONArray();
            }
            editArray = zTargetsView;
        }
        return editArray;
    }

    /**
     * 获取某个位置上未选中的元素
     *
     * @param position 位置
     * @return 未选中的元素数组
     */
    public JSONArray getUnSelectedElements(int position) {
        // Keeps the order of getAllElements. For all [a, b, c] and selected [b], the result is [a,
        // c].
        JSONArray all = getAllElements(position);
        JSONArray selected = getSelectedElements(position);
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            Object o = all.opt(i);
            if (JSONUtils.jsonArrayIndexOf(selected, o) < 0) {
                result.put(o);
            }
        }
        return result;
    }

    /**
     * 获取是否可以联动的指标
     *
     * @return -
     */
    public List<String> getLinkTargetNames() {
        // When no child is a detail table, only the view targets that some child binds to this
        // widget are returned. When any child is a detail table, all x, y and z view targets are
        // returned, because a detail table can handle any filter. With no subWidgets the list is
        // empty.
        List<String> targets;
        if (subWidgets != null) {
            boolean isSubHasDetail = false;
            for (BIStatisticsWidget wgt : subWidgets) {
                if (wgt.mobileType == FineBIDefines.MOBILE_TYPE_DETAIL) {
                    isSubHasDetail = true;
                    break;
                }
            }
            // The candidate names come from x, then y, then z, and the loop below keeps that
            // order.
            JSONArray targetsArray = JSONUtils.jsonArrayConcat(null, xTargetsView);
            targetsArray = JSONUtils.jsonArrayConcat(targetsArray, yTargetsView);
            if (zTargetsView != null) {
                targetsArray = JSONUtils.jsonArrayConcat(targetsArray, zTargetsView);
            }
            if (!isSubHasDetail) {//有明细表进行全开放，明细表能处理过滤问题
                targets = new ArrayList<String>();
                for (int i = 0; i < targetsArray.length(); i++) {
                    String targetsStr = targetsArray.optString(i);
                    for (BIStatisticsWidget wgt : subWidgets) {
                        if (wgt.matchedWidgetLink(name, targetsStr)) {
                            targets.add(targetsStr);
                            break;
                        }
                    }
                }
            } else {
                targets = (List) JSONUtils.JSONArrayToList(targetsArray);
            }
        } else {
            targets = new ArrayList<String>();
        }
        return targets;
    }

    /**
     * 匹配计算指标的绑定关系
     *
     * @param name
     *            钻取的组件 -
     * @param targetName
     *            target名称
     * @return 匹配到的绑定项
     */
    private JSONObject matchedCalculateLink(String name, String targetName) {
        if (bindCalculateInfoArray == null) {
            return null;
        }
        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject o = bindCalculateInfoArray.optJSONObject(i);
            String tar = o.optString("name");
            if (!IFComparatorUtils.equals(targetName, tar)) {//指标相同
                continue;
            }
            JSONArray value = o.optJSONArray("value");
            if (value == null) {
                continue;
            }
            for (int j = 0; j < value.length(); j++) {
                JSONObject each = value.optJSONObject(j);
                String parentWidgetName = each.optString("widget_name");
                if (IFComparatorUtils.equals(name, parentWidgetName)) {
                    return each;
                }
            }
        }
        return null;
    }

    /**
     * 匹配钻取的维度_
     *
     * @param name 钻取的组件 _
     * @return 是否存在映射关系
     */
    private boolean matchedWidgetDig(String name) {
        // 没有回溯的
        if (selfDrillInfo == null || !selfDrillInfo.keys().hasNext()) {
            return true;
        } else {
            // 获取回溯的原始维度
            String key = selfDrillInfo.keys().next().toString();
            if (!IFComparatorUtils.equals(key, name)) {
                JSONArray drillArray = selfDrillInfo.optJSONArray(key);
                boolean hasFound = false;
                if (drillArray != null) {
                    for (int i = 0; i < drillArray.length(); i++) {
                        if (IFComparatorUtils.equals(name, drillArray.optJSONObject(i).optString("target_name"))) {
                            hasFound = true;
                            break;
                        }
                    }
                }
                if (!hasFound && drillArray != null) { //回溯过程的维度不容许钻取
                    return drillArray.length() <= 0;
                }
            }
        }
        return true;
    }

    /*
     * 匹配子父关系.
     * @param name
     *            父控件名字
     * @param targetName
     *            指标名称
     * @return
     */
    public boolean matchedWidgetLink(String name, String targetName) {
        if (bindInfoArray == null) {
            return false;
        }

        for (int i = 0; i < bindInfoArray.length(); i++) {
            JSONObject o = bindInfoArray.optJSONObject(i);
            String widgetName = o.optString("widget_name");
            String tar = o.optString("target_name");
            if (IFComparatorUtils.equals(name, widgetName) && IFComparatorUtils.equals(targetName, tar)) {
                return true;
            }
        }

        if (bindCalculateInfoArray == null) {
            return false;
        }
        for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
            JSONObject o = bindCalculateInfoArray.optJSONObject(i);
            String tar = o.optString("name");
            if (!IFComparatorUtils.equals(targetName, tar)) {//指标相同
                continue;
            }
            JSONArray value = o.optJSONArray("value");
            if(value==null){
                continue;
            }
            for (int j = 0; j < value.length(); j++) {
                JSONObject each = value.optJSONObject(j);
                String parentWidgetName = each.optString("widget_name");
                if (IFComparatorUtils.equals(name, parentWidgetName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 刷新
     */
    public void refresh() {
        IFLogger.info("正在加载:" + name);
        if (dimensions.length() == 0 && targets.isEmpty()) {
            JSONObject ob = new JSONObject();
            try {
                ob.put("error", "空组件");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            loadingEnd();
            IFUIMessager.info(getActivity(), "组件为空");
        } else if (complexTable) {
            JSONObject ob = new JSONObject();
            try {
                ob.put("error", "未支持复杂表");
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }
            loadingEnd();

            IFUIMessager.info(getActivity(), "不支持复杂表");
        } else {
            loadingStart();

            if (!needsRefresh) {
                loadingEnd();
            } else {
                // Repeats the earlier call without effect, because loadingStart does not add a bar
                // that already has a parent.
                loadingStart();
                // Keeps the blocking HTTP post off the handler's thread. The result goes back
                // through the data field, and the message only tells the handler to read it.
                new Thread(new Runnable() {
                    public void run() {
                        data = fetchWidgetData();
                        Message msg = Message.obtain();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }
    }

    /**
     * Always marks the widget stale. Only when reload_ is true, and a client exists (it does not
     * before onCreateView), is the client's state reset too.
     */
    public void reset(boolean reload_) {
        needsRefresh = true;
        if (reload_ && client != null) {
            client.reset();
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host Activity must implement BIStatisticsWidgetDelegate, or this cast throws
        // ClassCastException.
        widgetDelegate = (BIStatisticsWidgetDelegate) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // client does not exist yet, so only the flag is set; the first refresh after creation
        // therefore always fetches.
        reset(false);
        client = BIStatisticsWidgetClient.initWithWidget(getActivity(), this);
        // Routes context menu requests on the client, including showContextMenu from
        // digWidgetWithObject, to onCreateContextMenu here.
        client.setOnCreateContextMenuListener(this);
        return client;
    }

    /**
     * Types 0 and 8 count as non-chart, that is, paged tables. Everything else is treated as a
     * chart with a single page in the handler.
     */
    public boolean isChart() {
        return type != 0 && type != 8;
    }




    /**
     * 转到json数组
     *
     * @return 组件信息数组
     */
    public JSONObject toJSONObject() {
        // Builds the request config that fetchWidgetData posts. The keys w and h take the Rect's
        // right and bottom, the same slots parseJSON fills from w and h, so the values pass
        // through a parse and rebuild unchanged.
        JSONObject ob = new JSONObject();
        JSONObject bounds = new JSONObject();
        try {
            bounds.put("x", widgetBounds.left);
            bounds.put("y", widgetBounds.top);
            bounds.put("w", widgetBounds.right);
            bounds.put("h", widgetBounds.bottom);

            initConfigJSON(ob, bounds);

            JSONObject expander = new JSONObject();
            // The expander lists are always sent empty, whatever expanderX and expanderY hold.
            expander.put("x", new JSONArray());
            expander.put("y", new JSONArray());
            ob.put("expander", expander);

            // 最重要的view
            JSONObject view = new JSONObject();
            // Reverses getMobileType's mapping: server type 3 was stored as type 2 with
            // accelerate, so it is sent back as 3.
            view.put("type", type == 2 && accelerate ? 3 : type);

            // Uses the same layout parseJSON reads: dimension groups [x, y] and target groups [x,
            // y], with z only when present.
            JSONArray dims = new JSONArray();
            dims.put(xDimensionsView);

            dims.put(yDimensionsView);
            view.put("groups_of_dimensions", dims);

            JSONArray tars = new JSONArray();
            tars.put(xTargetsView);
            tars.put(yTargetsView);
            if (zTargetsView != null) {
                tars.put(zTargetsView);
            }
            view.put("groups_of_targets", tars);

            view.put("style", getStyleAfterSet());
            if (mobileType == FineBIDefines.MOBILE_TYPE_MAP) {
                view.put("name_of_map", nameOfMap);//地图传入地图名字
            }
            ob.put("view", view);

            if (targetSort != null) {
                ob.put("targetSort", targetSort);
            }
            // parseTargetsToServer writes style_of_chart into the target config objects
            // themselves, so that field persists in targets after this call.
            ob.put("targets", parseTargetsToServer());
            ob.put("dimensions", dimensions);

        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }

        return ob;
    }

    /**
     * Optional binding and drill fields are written only when non-null. page is always -1,
     * whatever the client's paging.
     */
    private void initConfigJSON(JSONObject ob, JSONObject bounds) {
        try {
            ob.put("bounds", bounds);
            ob.put("name", name);
            ob.put("isMobile", true);
            if (bindInfoArray != null) {
                ob.put("bind_target", bindInfoArray);
            }
            if (bindCalculateInfoArray != null) {
                ob.put("bind_cal_target", bindCalculateInfoArray);
            }
            if (drillValueArray != null) {
                ob.put("drill_target", drillValueArray);
            }
            // 回溯的参数
            if (selfDrillInfo != null) {
                ob.put("self_drill", selfDrillInfo);
            }
            ob.put("page", -1);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

    /**
     * view and bounds must be present, or the following calls dereference null. The view arrays
     * are filled before parseTarget and parseConfig, and getMobileType runs last because type 6
     * depends on the targets and xTargetsView.
     */
    public void parseJSON(JSONObject ob) {
        this.name = ob.optString("name", "");
        JSONObject view = ob.optJSONObject("view");
        this.type = view.optInt("type");
        this.nameOfMap = view.optString("name_of_map");
        JSONObject bounds = ob.optJSONObject("bounds");
        this.widgetBounds = new Rect(bounds.optInt("x"), bounds.optInt("y"), bounds.optInt("w"), bounds.optInt("h"));

        JSONObject style = view.optJSONObject("style");
        if (style != null) {
            int tableStyle = style.optInt("tableStyle");
            // tableStyle 3 marks a complex table, which refresh refuses to load.
            this.complexTable = tableStyle == 3;
            this.showDataPointLabel = style.optBoolean("showDataPointLabel");
        }

        this.groupExpandAll = true;
        this.targetSort = ob.optJSONObject("targetSort");

        // Fresh lists on every parse drop any parent-child links made earlier.
        this.subWidgets = new ArrayList<BIStatisticsWidget>();
        this.expanderX = new ArrayList();
        this.expanderY = new ArrayList();

        xDimensionsView = new JSONArray();
        yDimensionsView = new JSONArray();
        xTargetsView = new JSONArray();
        yTargetsView = new JSONArray();

        JSONArray viewOfDimensions = view.optJSONArray("groups_of_dimensions");
        if (viewOfDimensions != null) {
            // Group 0 feeds the x dimensions and group 1 the y dimensions; any further groups are
            // ignored.
            if (viewOfDimensions.length() >= 1) {
                JSONArray items = viewOfDimensions.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xDimensionsView, items);
            }

            if (viewOfDimensions.length() >= 2) {
                JSONArray items = viewOfDimensions.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yDimensionsView, items);
            }
        }

        parseTarget(view, ob);
        parseConfig(ob);
        getMobileType();
    }

    /**
     * zTargetsView is replaced only when a third target group exists; otherwise it keeps its
     * previous value. targets are built from lTargets, then rTargets, then targets, each wrapped
     * by BIStatisticsTarget.initWithDictionary.
     */
    private void parseTarget(JSONObject view, JSONObject ob) {
        JSONArray viewOfTargets = view.optJSONArray("groups_of_targets");
        if (viewOfTargets != null) {
            if (viewOfTargets.length() >= 1) {
                JSONArray items = viewOfTargets.optJSONArray(0);
                JSONUtils.jsonArrayConcat(xTargetsView, items);
            }

            if (viewOfTargets.length() >= 2) {
                JSONArray items = viewOfTargets.optJSONArray(1);
                JSONUtils.jsonArrayConcat(yTargetsView, items);
            }

            if (viewOfTargets.length() >= 3) {
                JSONArray items = viewOfTargets.optJSONArray(2);
                zTargetsView = new JSONArray();
                JSONUtils.jsonArrayConcat(zTargetsView, items);
            }
        }

        List<JSONObject> tmpTargetsConfigArray = new ArrayList<JSONObject>();
        JSONArray lTargets = ob.optJSONArray("lTargets");
        if (lTargets != null) {
            for (int i = 0; i < lTargets.length(); i++) {
                JSONObject o = lTargets.optJSONObject(i);
                tmpTargetsConfigArray.add(o);
            }
        }

        JSONArray rTargets = ob.optJSONArray("rTargets");
        if (rTargets != null) {
            for (int i = 0; i < rTargets.length(); i++) {
                JSONObject o = rTargets.optJSONObject(i);
                tmpTargetsConfigArray.add(o);
            }
        }

        JSONArray allTargets = ob.optJSONArray("targets");
        if (allTargets != null) {
            for (int i = 0; i < allTargets.length(); i++) {
                JSONObject o = allTargets.optJSONObject(i);
                tmpTargetsConfigArray.add(o);
            }
        }

        targets = new ArrayList<BIStatisticsTarget>();
        for (JSONObject o : tmpTargetsConfigArray) {
            targets.add(BIStatisticsTarget.initWithDictionary(o));
        }
    }

    /**
     * dimensions are rebuilt from xDimensions, yDimensions and dimensions in that order. The
     * bindings and drill fields come from bind_target, bind_cal_target, drill_target and
     * self_drill.
     */
    private void parseConfig(JSONObject ob) {
        dimensions = new JSONArray();

        JSONArray xDimensions = ob.optJSONArray("xDimensions");
        if (xDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, xDimensions);
        }

        JSONArray yDimensions = ob.optJSONArray("yDimensions");
        if (yDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, yDimensions);
        }

        JSONArray allDimensions = ob.optJSONArray("dimensions");
        if (allDimensions != null) {
            JSONUtils.jsonArrayConcat(dimensions, allDimensions);
        }

        Object bindedInfor = ob.opt("bind_target");
        // The single-object server form uses name_of_widget and name_of_target. It is turned into
        // a one-element array with the widget_name and target_name keys that the matching methods
        // read. If bind_target is neither an object nor an array, bindInfoArray keeps its previous
        // value.
        if (bindedInfor != null && bindedInfor instanceof JSONObject) {
            bindInfoArray = new JSONArray();
            JSONObject item = new JSONObject();
            try {
                item.putOpt("widget_name", ((JSONObject) bindedInfor).optString("name_of_widget"));
                item.putOpt("target_name", ((JSONObject) bindedInfor).optString("name_of_target"));
            } catch (JSONException e) {
                IFLogger.error(e.getMessage());
            }

            bindInfoArray.put(item);
        } else if (bindedInfor != null && bindedInfor instanceof JSONArray) {
            bindInfoArray = (JSONArray) bindedInfor;
        }


        bindCalculateInfoArray = ob.optJSONArray("bind_cal_target");
        drillValueArray = ob.optJSONArray("drill_target");
        selfDrillInfo = ob.optJSONObject("self_drill");
        // Copies only the first key into a new object, so the rest of the code can rely on
        // selfDrillInfo having at most one key. An empty object stays empty.
        if (selfDrillInfo != null) {
            Iterator it = selfDrillInfo.keys();
            JSONObject jo = new JSONObject();
            if (it.hasNext()) {
                String key = (String) it.next();
                try {
                    jo.putOpt(key, selfDrillInfo.opt(key));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            selfDrillInfo = jo;
        }
    }

    /**
     * Maps the server chart type to the mobile type. Type 3 becomes the same mobile type as type
     * 2, plus accelerate. Type 6 is decided from the targets. Types 1, 8 and any unlisted type map
     * to -1.
     */
    private void getMobileType() {
        switch (type) {
            case 0:
                mobileType = 0;
                break;
            case 2:
                mobileType = 3;
                break;
            case 3:
                mobileType = 3;
                accelerate = true;
                break;
            case 4:
                mobileType = 5;
                break;
            case 5:
                mobileType = 7;
                break;
            case 6:
                mobileType = getMobileAxesChartType();
                break;
            case 7:
                mobileType = 8;
                break;
            case 9:
                mobileType = 9;
                break;
            case 10:
                mobileType = 10;
                break;
            case 11:
                mobileType = 11;
                break;
            case 12:
                mobileType = 13;
                break;
            default:
                mobileType = -1;
                break;
        }
    }

    /**
     * Adds this widget to the subWidgets of each widget named as a parent in either binding array.
     * There is no duplicate check, so a parent named in several bindings receives this widget once
     * per binding. The parents must already be parsed so that their lists exist.
     */
    public void initParentWidget(List<BIStatisticsWidget> widgets) {
        if (bindInfoArray != null) {
            for (int i = 0; i < bindInfoArray.length(); i++) {
                JSONObject infor = bindInfoArray.optJSONObject(i);
                if (infor == null) {
                    continue;
                }
                String parentWidgetName = infor.optString("widget_name");
                if (parentWidgetName == null) {
                    continue;
                }

                for (BIStatisticsWidget widget : widgets) {
                    if (IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                        widget.subWidgets.add(this);
                        break;
                    }
                }
            }
        }
        if (bindCalculateInfoArray != null) {
            for (int i = 0; i < bindCalculateInfoArray.length(); i++) {
                JSONObject infor = bindCalculateInfoArray.optJSONObject(i);
                if (infor == null) {
                    continue;
                }

                JSONArray value = infor.optJSONArray("value");
                if (value == null) {
                    continue;
                }
                for (int j = 0; j < value.length(); j++) {
                    JSONObject subItem = value.optJSONObject(j);
                    String parentWidgetName = subItem.optString("widget_name");
                    if (parentWidgetName == null) {
                        continue;
                    }
                    for (BIStatisticsWidget widget : widgets) {
                        if (IFComparatorUtils.equals(widget.name, parentWidgetName)) {
                            widget.subWidgets.add(this);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 返回各指标视图的设置。
     * 主要是处理对比图中的柱形图，对一些组合图是要支持的
     *
     * @return -
     */
    private JSONArray parseTargetsToServer() {

        JSONArray targets2Parse = new JSONArray();
        for (BIStatisticsTarget target : targets) {
            targets2Parse.put(target.config);
        }

        JSONArray result;
        // 要根据格式，增加轴的类型
        if (mobileType == FineBIDefines.MOBILE_TYPE_COMBO) {
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                try {
                    target.put("style_of_chart", JSONUtils.jsonArrayIndexOf(xTargetsView, target.optString("name")) >= 0 ? 0 : 2);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                result.put(target);
            }
        } else if (mobileType == FineBIDefines.MOBILE_TYPE_BAR) {
            result = new JSONArray();
            for (int i = 0; i < targets2Parse.length(); i++) {
                JSONObject target = targets2Parse.optJSONObject(i);
                try {
                    target.put("style_of_chart", accelerate ? 1 : 0);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
                result.put(target);
            }
        } else {
            result = targets2Parse;
        }
        return result;
    }

    /**
     * 服务器需要style参数，这个跟getStyle是不同的作用
     */
    private JSONObject getStyleAfterSet() {
        JSONObject styleJSON = new JSONObject();
        try {
            styleJSON.put("isMobile", true);
            styleJSON.put("expand", true);
            styleJSON.put("freeze", false);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return styleJSON;
    }


    /**
     * Any y target makes the chart a combo (6). Otherwise the x targets' chart styles decide:
     * mixed styles give 6; all 0 or all 1 give 1, and all 1 also sets accelerate; all 2 give 2;
     * all 3 give 4. No x targets, or any other common style, give -1. For example, [1, 1] gives 1
     * and [0, 3] gives 6.
     */
    private int getMobileAxesChartType() {
        if (type != 6) {
            return -1;
        }

        if (yTargetsView.length() > 0) {
            return 6;
        }

        List<Integer> chartMapStyleArray = new ArrayList<Integer>();
        for (int j = 0; j < xTargetsView.length(); j++) {
            // Each x view name must have a matching target config, because getTargetByName returns
            // null when none matches.
            chartMapStyleArray.add(getTargetByName(xTargetsView.optString(j)).optInt("style_of_chart"));
        }

        int value = -1;
        boolean isSameStyle = true;
        for (Integer ob : chartMapStyleArray) {
            if (value == -1) {
                value = ob;
            } else {
                if (ob != value) {
                    isSameStyle = false;
                    break;
                }
            }
        }

        // 如果是混合的
        if (!isSameStyle) {
            return 6;
        }
        // 对比堆积图
        if (value == 0 || value == 1) {
            if (value == 1) {//就是对比的
                accelerate = true;
            }

            return 1;
        }
        // 填充图
        else if (value == 2) {
            return 2;
        }
        // 折线图
        else if (value == 3) {
            return 4;
        }
        return -1;
    }

    /**
     * Returns the config of the first target whose name matches, or null.
     */
    private JSONObject getTargetByName(String name) {
        JSONObject result = null;
        for (BIStatisticsTarget target : targets) {
            if (IFComparatorUtils.equals(target.name, name)) {
                result = target.config;
                break;
            }
        }
        return result;
    }

    /**
     * Runs on the worker thread. It posts the config and the current session ID to the server's
     * mobile_widget_setting command. A missing or unparsable response returns null and keeps
     * needsRefresh set, so the next refresh tries again.
     */
    private JSONObject fetchWidgetData() {
        JSONObject result = null;
        JSONObject newConfig = toJSONObject();
        if (newConfig == null) {
            needsRefresh = true;
        } else {
            Map<String, String> data = new HashMap<String, String>();
            data.put("config", newConfig.toString());
            data.put("sessionID", FineBIHelper.currentBISessinID());

            String resultString = FineBIUtils.postWithUrl(FineBIHelper.appendUrlToCurrentServerUrl("?op=fr_bi&cmd=mobile_widget_setting"), data, 20);
            if (resultString == null) {
                needsRefresh = true;
            } else {
                JSONObject result_ = null;
                try {
                    result_ = new JSONObject(resultString);
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }

                if (result_ == null) {
                    needsRefresh = true;
                } else {
                    result = result_;
                    needsRefresh = false;
                }
            }
        }
        return result;
    }

    /**
     * The bar is attached to the client's top-right corner, with 10 px margins, only when it is
     * not already attached, so repeated calls show one spinner.
     */
    public void loadingStart() {
        if (bar == null) {
            bar = new ProgressBar(getActivity());
        }

        if (bar.getParent() == null) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.setMargins(0, 10, 10, 0);
            client.addView(bar, lp);
        }
    }

    /**
     * Besides removing the spinner, it rebuilds the level-up button and the filter information
     * from the current drill state, so it must run after every load attempt.
     */
    public void loadingEnd() {

        if (bar != null) {
            client.removeView(bar);
        }
        checkSelfDrillDrawer();
    }

    /**
     * Gathers the widget_value arrays of every drill step and of every drillValueArray entry into
     * one list for the filter information view. The level-up button is shown exactly when the
     * drill history has at least one step.
     */
    private void checkSelfDrillDrawer() {
        JSONArray itemsArray = new JSONArray();

        int selfDrillCount = 0;
        if (selfDrillInfo != null && selfDrillInfo.keys().hasNext()) {
            // 界面的筛选只有一个维度的显示
            String key = selfDrillInfo.keys().next().toString();
            JSONArray drillArray = selfDrillInfo.optJSONArray(key);
            // 回溯的个数
            selfDrillCount = drillArray.length();
            for (int i = 0; i < drillArray.length(); i++) {
                JSONObject subItem = drillArray.optJSONObject(i);
                JSONUtils.jsonArrayConcat(itemsArray, subItem.optJSONArray("widget_value"));
            }
        }
        if (selfDrillCount > 0) {
            if (levelUpButton == null) {
                initButton();
            } else {
                // Removed before being added again, so the existing button is never added twice.
                client.removeView(levelUpButton);
            }
            int size = FineBIUtils.convertDip2Px(50);
            RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(size, size);
            rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            client.addView(levelUpButton, rl);
        } else if (levelUpButton != null) {
            client.removeView(levelUpButton);
        }

        // 获取绑定的数组
        if (drillValueArray != null && drillValueArray.length() > 0) {
            for (int i = 0; i < drillValueArray.length(); i++) {
                // A drill entry's widget_value is either an array of values or an object holding
                // them under "value"; both are flattened into itemsArray.
                Object widgetValue = drillValueArray.optJSONObject(i).opt("widget_value");
                JSONArray array;
                if (widgetValue instanceof JSONArray) {
                    array = (JSONArray) widgetValue;
                } else {
                    array = ((JSONObject) widgetValue).optJSONArray("value");
                }
                JSONUtils.jsonArrayConcat(itemsArray, array);
            }
        }

        // Nothing here hides the filter information view when itemsArray is empty.
        if (itemsArray.length() > 0) {
            client.showFilterInforView(itemsArray);
        }
    }

    /**
     * Built once, on first need. A click goes up one drill level through selfDrillBack.
     */
    private void initButton() {
        levelUpButton = new Button(getActivity());
        levelUpButton.setTextSize(10);
        levelUpButton.setAlpha(0.9f);
        levelUpButton.setText("向上");
        levelUpButton.setBackgroundDrawable(IFResourceUtil.getDrawableById(getActivity(), "circle"));
        levelUpButton.setTextColor(Color.WHITE);
        levelUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selfDrillBack();
            }
        });
    }

    /**
     * 获取viewIndex处的指标
     *
     * @param idx 索引
     * @return 指标
     */
    public BIStatisticsTarget getTargetAtViewIndex(int idx, int axis) {
        JSONArray array = null;
        if (axis == 2) {
            array = xTargetsView;
        } else if (axis == 3) {
            array = yTargetsView;
        } else if (axis == 4) {
            array = zTargetsView;
        }

        if (array != null && array.length() > idx) {
            String targetName = array.optString(idx);
            for (BIStatisticsTarget target : targets) {
                if (IFComparatorUtils.equals(targetName, target.name)) {
                    return target;
                }
            }
        }
        return null;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Both the item id and its order equal the index into tmpDigDimensionArray.
        // onContextItemSelected reads getOrder to find the chosen dimension again.
        menu.setHeaderTitle("选择子维度");
        for (int i = 0; tmpDigDimensionArray != null && i < tmpDigDimensionArray.length(); i++) {
            String elementName = tmpDigDimensionArray.optString(i);
            menu.add(0, i, i, elementName);
        }
    }

    /**
     * Returns false and clears the temporary state when no drill is pending. Otherwise the chosen
     * dimension replaces the clicked one at the same position, the step is recorded, and the
     * widget reloads. For x [area], choosing city gives x [city] and history
     * {area:[{target_name:city,...}]}.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean cts = true;
        if (tmpDigObjectArray == null || tmpDigDimensionArray == null) {
            tmpDigObjectArray = null;
            tmpDigDimensionArray = null;
            cts = false;
        } else {
            JSONObject tmpDigObject = tmpDigObjectArray.optJSONObject(tmpDigObjectArray.length() - 1);
            String dimension = tmpDigObject.keys().next().toString();

            int index = item.getOrder();
            // 获取参数的 key值
            String replacedDimensionName = tmpDigDimensionArray.optString(index);
            // The x view is checked first, matching digWidgetWithObject, so the replacement lands
            // on the same axis that produced the candidates.
            if (JSONUtils.jsonArrayIndexOf(xDimensionsView, dimension) >= 0) {
                int idx = JSONUtils.jsonArrayIndexOf(xDimensionsView, dimension);
                xDimensionsView = JSONUtils.replaceFromJSONArray(xDimensionsView, replacedDimensionName, idx);
            } else {
                int idx = JSONUtils.jsonArrayIndexOf(yDimensionsView, dimension);
                yDimensionsView = JSONUtils.replaceFromJSONArray(yDimensionsView, replacedDimensionName, idx);
            }
            bindSelfDrillValue(tmpDigObjectArray, dimension, replacedDimensionName);
            tmpDigObjectArray = null;
            tmpDigDimensionArray = null;
            reset(true);
            refresh();
        }
        return cts;
    }


    /**
     * 回溯到上一级维度
     */
    private void selfDrillBack() {
        // Only reachable from the level-up button, which checkSelfDrillDrawer shows only when the
        // history has steps. It removes the last step and swaps its dimension back for the
        // previous step's, or for the root key when no steps remain. For {area:[city, store]} and
        // x [store], the history becomes [city] and x becomes [city].
        Iterator keys = selfDrillInfo.keys();
        // 分析数据，并从中整理目标数据结构
        if (keys.hasNext()) {
            String key = keys.next().toString();
            JSONArray drillArray = selfDrillInfo.optJSONArray(key);
            String currentDimension = drillArray.optJSONObject(drillArray.length() - 1).optString("target_name");
            drillArray = JSONUtils.removeFromJSONArray(drillArray, drillArray.opt(drillArray.length() - 1));
            try {
                selfDrillInfo.put(key, drillArray);
            } catch (JSONException e1) {
                IFLogger.error(e1.getMessage());
            }
            String replacedDimension;
            // Once the last step is removed, the view returns to the root dimension. The key then
            // stays with an empty array, so the level-up button is hidden after the reload.
            if (drillArray.length() == 0) {
                replacedDimension = key;
            } else {
                replacedDimension = drillArray.optJSONObject(drillArray.length() - 1).optString("target_name");
            }

            // 替换 维度
            if (JSONUtils.jsonArrayIndexOf(xDimensionsView, currentDimension) >= 0) {
                int index = JSONUtils.jsonArrayIndexOf(xDimensionsView, currentDimension);
                xDimensionsView = JSONUtils.replaceFromJSONArray(xDimensionsView, replacedDimension, index);
            } else {
                int index = JSONUtils.jsonArrayIndexOf(yDimensionsView, currentDimension);
                yDimensionsView = JSONUtils.replaceFromJSONArray(yDimensionsView, replacedDimension, index);
            }
            reset(true);
            refresh();
        }
    }

    /**
     * 利用回溯的点去钻取
     *
     * @param value 值
     * @param dimension 回溯的第一个维度
     * @param targetDimension 回溯的后续维度
     * @return -
     */
    private JSONArray bindSelfDrillValue(JSONArray value, String dimension, String targetDimension) {
        // Three cases. With no history, or a drill from the root key itself, the history restarts
        // as a single step. A drill from a dimension already on the path appends a step. Any other
        // drill replaces the whole history with a new root. For example, a drill from city to
        // store with {area:[city]} gives {area:[city, store]}.
        if (selfDrillInfo == null) {
            selfDrillInfo = new JSONObject();
        }
        // 获取上一个绑定参数
        JSONArray array = null;
        Iterator<String> iterator = selfDrillInfo.keys();
        try {
            // The || short-circuits, so next() is called only when a key exists.
            if (!iterator.hasNext() || IFComparatorUtils.equals(iterator.next(), dimension)) {
                array = new JSONArray();
                JSONObject ob = new JSONObject();
                ob.put("target_name", targetDimension);
                ob.put("widget_name", name);
                ob.put("widget_value", value);
                array.put(ob);
                selfDrillInfo.put(dimension, array);
                return array;
            }

            // 第一个key是上一个维度,绑定的数据
            String key = selfDrillInfo.keys().next().toString();
            JSONArray drillArray = selfDrillInfo.optJSONArray(key);
            // 查看是否存在包括的参数
            boolean hasFound = false;
            for (int i = 0; i < drillArray.length(); i++) {
                JSONObject subItem = drillArray.optJSONObject(i);
                if (IFComparatorUtils.equals(subItem.optString("target_name"), dimension)) {
                    hasFound = true;
                    break;
                }
            }
            // 如果是添加操作
            if (hasFound) {
                // Appends to the array stored in selfDrillInfo itself, so the history grows
                // without being put back.
                drillArray = selfDrillInfo.optJSONArray(key);
                array = drillArray;
                JSONObject ob = new JSONObject();
                ob.put("target_name", targetDimension);
                ob.put("widget_name", name);
                ob.put("widget_value", value);
                drillArray.put(ob);
                return array;
            }
            // 更改选择
            selfDrillInfo = new JSONObject();
            array = new JSONArray();
            JSONObject ob = new JSONObject();
            ob.put("target_name", targetDimension);
            ob.put("widget_name", name);
            ob.put("widget_value", value);
            array.put(ob);
            selfDrillInfo.put(dimension, array);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
        return array;
    }

}
