/*
 * Reorders the "items" array of a form JSON object in place to follow the widget names listed in
 * its "itemsIndex" array. getMobileSeq collects the matching items in index order. adjustSeq then
 * writes them back from position 0 and fills any leftover positions with empty objects.
 */
package com.fr.android.utils;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IFJSONHelper {
    private static String TAG = "IFJSONHelper";

    //按itemsIndex的顺序重新排列items，多出的位置以空JSONObject填充
    public static void adjustSeq(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONArray itemsIndex = jsonObject.optJSONArray("itemsIndex");

        // An index with zero or one name leaves the items untouched.
        if (itemsIndex.length() > 1) {
            JSONArray items = jsonObject.optJSONArray("items");
            ArrayList<JSONObject> result = getMobileSeq(items, itemsIndex);
            for (int i = 0; i < result.size(); i++) {
                try {
                    items.put(i, result.get(i));
                } catch (JSONException e) {
                    IFLogger.error(e.getMessage());
                }
            }
            // Example: itemsIndex ["b","a"] and items [A, B, C] named a, b and c give result [B,
            // A], so items becomes [B, A, {}].
            if (result.size() < items.length()) {
                for (int i = result.size(); i < items.length(); i++) {
                    try {
                        items.put(i, new JSONObject());
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
    }

    // 按itemsIndex中名称的顺序收集items中对应的JSONObject
    // items中的JSONObject可能是个orderLayout，此时比较其子items[0]的widgetName
    private static ArrayList<JSONObject> getMobileSeq(JSONArray items, JSONArray itemsIndex) {
        ArrayList<JSONObject> resultList = new ArrayList<JSONObject>();
        // For each name in order, every item is checked, so an item matching several names is
        // added once per match.
        for (int i = 0; i < itemsIndex.length(); i++) {
            for (int j = 0; j < items.length(); j++) {
                JSONObject jsonTemp = items.optJSONObject(j);
                if (jsonTemp == null) {
                    IFLogger.error(TAG + ": error in optJSONObject");
                } else {
                    if (IFComparatorUtils.equals(itemsIndex.optString(i), jsonTemp.optString("widgetName"))) {
                        resultList.add(jsonTemp);
                    } else {//检查是否有orderlayout的情况
                        // An item with no direct name match may wrap others in its own "items"
                        // array; only the first of those is compared.
                        JSONArray orderLayout = jsonTemp.optJSONArray("items");
                        if (orderLayout != null) {
                            JSONObject subJsonObject = orderLayout.optJSONObject(0);
                            if (subJsonObject != null && IFComparatorUtils.equals(itemsIndex.optString(i), subJsonObject.optString("widgetName"))) {
                                resultList.add(jsonTemp);
                            }
                        }
                    }
                }
            }
        }
        return resultList;
    }
}
