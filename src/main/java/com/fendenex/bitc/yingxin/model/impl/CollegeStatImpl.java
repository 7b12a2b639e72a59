/*
 * Fetches enrollment statistics through HttpUtil.post transaction codes and turns the JSON replies
 * into StatisticItem lists for a CollegeListener. The two no-argument queries read one object
 * holding three totals, each with a child array parsed by parseJson, and deliver three top-level
 * items. The two status queries that take a status pick a transaction code from the CompusStat
 * constants and read a flat array of name and count pairs. Each request sent here has a finished
 * callback that calls httpRequestFinished on the listener, separate from the data callbacks.
 */
package com.fendenex.bitc.yingxin.model.impl;

import com.fendenex.bitc.http.JsonArrayResponseHandler;
import com.fendenex.bitc.http.JsonObjectResponseHandler;
import com.fendenex.bitc.util.HttpUtil;
import com.fendenex.bitc.yingxin.model.CompusStat;
import com.fendenex.bitc.yingxin.presenter.CollegeListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollegeStatImpl implements CompusStat {

    /**
     * Receives the parsed lists and the request-finished signal for every request this object
     * sends; it is set only in the constructor.
     */
    private CollegeListener listener;

    public CollegeStatImpl(CollegeListener listener){
        this.listener = listener;
    }

    /**
     * 根据院校获取数据
     */
    @Override
    public void getDataByCompus() {
        // A022017 is posted with no body; the reply object is read for the totals zs, wbdzs and
        // yibdzs and the arrays yingbdList, wbdList and yibdList.
        HttpUtil.post("A022017", new JsonObjectResponseHandler() {
            @Override
            public void onOk(Object object) {
                // The handler passes the reply as Object, so the cast assumes a JSON object body.
                JSONObject result = (JSONObject) object;
                try{
                    // Items are added in a fixed order: index 0 is the expected total, 1 the
                    // not-reported total and 2 the reported total.
                    List<StatisticItem> statList = new ArrayList<>();

                    StatisticItem item = new StatisticItem();
                    item.setText("院应报到学生数");
                    // A missing total becomes an empty count string, so the item is still added
                    // and the list always has three entries.
                    item.setCount(result.has("zs") ? result.getString("zs") : "");
                    // parseJson returns an empty list when the key is absent, so child items are
                    // never null.
                    item.setChildItems(parseJson(result,"yingbdList"));
                    statList.add(item);

                    item = new StatisticItem();
                    item.setText("院未报到学生数");
                    item.setCount(result.has("wbdzs") ? result.getString("wbdzs") : "");
                    item.setChildItems(parseJson(result, "wbdList"));
                    statList.add(item);

                    item = new StatisticItem();
                    item.setText("院已报到学生数");
                    item.setCount(result.has("yibdzs") ? result.getString("yibdzs") : "");
                    item.setChildItems(parseJson(result, "yibdList"));
                    statList.add(item);

                    if(listener!=null)
                        listener.onSucess(statList);

                }catch (JSONException e){
                    // On a JSON error no list reaches the listener; it only learns that the
                    // request finished.
                    e.printStackTrace();
                }
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });
    }

    @Override
    public void getDataByCompus(int status, String compus) {
        // The status picks the transaction: STAT_YBD sends A022018, STAT_WBD sends A022019 and
        // STAT_ZRS sends A022020.
        String tx = null;
        if(status == STAT_YBD)
            tx = "A022018";
        else if(status == STAT_WBD)
            tx = "A022019";
        else if(status == STAT_ZRS)
            tx = "A022020";

        // The campus code, as the campus items of getDataByCompus() carry it.
        HttpUtil.post(tx, "{\"xqdm\":" + JSONObject.quote(compus) + "}", new JsonArrayResponseHandler() {
            @Override
            public void onOk(JSONArray result) {
                try {
                    List<StatisticItem> itemList = new ArrayList<>();
                    JSONObject jsonObject;
                    StatisticItem item;

                    // Each array element becomes one item with text from mc and count from rs,
                    // missing keys giving empty strings; no code is set. For example
                    // [{"mc":"A","rs":"5"}] yields one item with text A and count 5.
                    int len = result.length();
                    for(int i=0; i<len; i++){
                        jsonObject = result.getJSONObject(i);

                        item = new StatisticItem();
                        item.setText(jsonObject.has("mc") ? jsonObject.getString("mc") : "");
                        item.setCount(jsonObject.has("rs") ? jsonObject.getString("rs") : "");

                        itemList.add(item);
                    }

                    // Goes to onCompusStatusSucess, a separate callback from the summary's
                    // onSucess.
                    listener.onCompusStatusSucess(itemList);

                }catch (JSONException e){
                    // If one element fails to parse, the items built before it are dropped with
                    // the rest of the list.
                    e.printStackTrace();
                }
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });
    }

    /**
     * 根据年级获取数据
     */
    @Override
    public void getDataByYear() {
        // A022021 returns the same layout as A022017; only the transaction and the callback,
        // onYearsSuccess, differ.
        HttpUtil.post("A022021", new JsonObjectResponseHandler() {
            @Override
            public void onOk(Object object) {
                JSONObject result = (JSONObject) object;
                try{
                    List<StatisticItem> statList = new ArrayList<>();

                    StatisticItem item = new StatisticItem();
                    item.setText("院应报到学生数");
                    item.setCount(result.has("zs") ? result.getString("zs") : "");
                    item.setChildItems(parseJson(result,"yingbdList"));
                    statList.add(item);

                    item = new StatisticItem();
                    item.setText("院未报到学生数");
                    item.setCount(result.has("wbdzs") ? result.getString("wbdzs") : "");
                    item.setChildItems(parseJson(result, "wbdList"));
                    statList.add(item);

                    item = new StatisticItem();
                    item.setText("院已报到学生数");
                    item.setCount(result.has("yibdzs") ? result.getString("yibdzs") : "");
                    item.setChildItems(parseJson(result, "yibdList"));
                    statList.add(item);

                    if(listener!=null)
                        listener.onYearsSuccess(statList);

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });
    }

    @Override
    public void getDataByYear(int status, String year) {
        // Same status mapping as the campus variant, shifted to A022022, A022023 and A022024.
        String tx = null;
        if(status == STAT_YBD)
            tx = "A022022";
        else if(status == STAT_WBD)
            tx = "A022023";
        else if(status == STAT_ZRS)
            tx = "A022024";

        HttpUtil.post(tx, new JsonArrayResponseHandler() {
            @Override
            public void onOk(JSONArray result) {
                try {
                    // Same element mapping as the campus status query: mc becomes the text and rs
                    // the count.
                    List<StatisticItem> itemList = new ArrayList<>();
                    JSONObject jsonObject;
                    StatisticItem item;

                    int len = result.length();
                    for(int i=0; i<len; i++){
                        jsonObject = result.getJSONObject(i);

                        item = new StatisticItem();
                        item.setText(jsonObject.has("mc") ? jsonObject.getString("mc") : "");
                        item.setCount(jsonObject.has("rs") ? jsonObject.getString("rs") : "");

                        itemList.add(item);
                    }

                    // Delivered through onYearsStatusSuccess, distinct from the summary's
                    // onYearsSuccess.
                    listener.onYearsStatusSuccess(itemList);

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });
    }

    /**
     * 根据缴费状态获取数据
     */
    @Override
    public void getDataByPaymentWay() {
        HttpUtil.post("A022025", new JsonObjectResponseHandler() {
            @Override
            public void onOk(Object object) {
            }

            @Override
            public void finished() {
                listener.httpRequestFinished();
            }
        });
    }

    @Override
    public void getDataByPaymentWay(int status, String paymentCd) {

    }

    /**
     * 根据返回的json对象，解析数据
     */
    private List<StatisticItem> parseJson(JSONObject result, String key){
        // Returns an empty list when the key is absent; because the catch sits inside, a malformed
        // element stops the loop but the items read before it are still returned.
        List<StatisticItem> itemList = new ArrayList<>();
        JSONArray jsonArray;
        JSONObject jsonObject;
        StatisticItem item;

        if(result.has(key)){
            try{
                jsonArray = result.getJSONArray(key);

                int len = jsonArray.length();
                for(int i=0; i<len; i++){
                    jsonObject = jsonArray.getJSONObject(i);

                    item = new StatisticItem();
                    // Only child items built here get a code, read from xqdm; a missing key gives
                    // an empty code.
                    item.setCode(jsonObject.has("xqdm") ? jsonObject.getString("xqdm") : "");
                    item.setText(jsonObject.has("mc") ? jsonObject.getString("mc") : "");
                    item.setCount(jsonObject.has("rs") ? jsonObject.getString("rs") : "");

                    itemList.add(item);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
        return itemList;
    }
}
