/*
 * Gives option-based form widgets shared helpers for reading a form packet. One helper collects
 * item texts from controlAttr.data, and valueInShow picks the value to display and hands it to
 * removeSymbol to strip the configured start and end symbols.
 */
package com.fr.android.form.widget;

import android.content.Context;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public abstract class IFWidgetCollector extends IFWidget {

    public IFWidgetCollector(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject dataPacketJO, String sessionID) {
        super(context, cx, scope, dataPacketJO, sessionID);
    }
    protected ArrayList<String> getSeveralItems(JSONObject dataPacketJO){
        ArrayList<String> values = new ArrayList<String>();
        JSONObject options = dataPacketJO.optJSONObject("controlAttr");
        if(options != null){
            JSONArray items = options.optJSONArray("data");
            if(items != null){
                // at most the first 16 item texts
                for(int i = 0; i < 16; i++) {
                    // Stops early when the array holds fewer than 16 items, so 3 items give texts
                    // for indexes 0 to 2.
                    if (i == items.length()){
                        break;
                    }
                    try {
                        values.add(items.getJSONObject(i).optString("text"));
                    } catch (JSONException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }
        }
        return values;
    }

    protected String removeSymbol(JSONObject dataPacketJO, String value){
        String startSymbol = dataPacketJO.optString("startSymbol");
        String endSymbol = dataPacketJO.optString("endSymbol");
        int startSymbolLen = IFStringUtils.getLength(startSymbol);
        int endSymbolLen = IFStringUtils.getLength(endSymbol);
        // Symbols are stripped only when the value is long enough to hold both and also starts and
        // ends with them. With "[" and "]", "[a]" becomes "a", while "[" alone or "a]" stay
        // unchanged.
        if(IFStringUtils.getLength(value) >= startSymbolLen + endSymbolLen){
            if(IFComparatorUtils.equals(value.substring(0, startSymbolLen), startSymbol) && IFComparatorUtils.equals(value.substring(value.length() - endSymbolLen), endSymbol)){
                return value.substring(startSymbolLen, value.length() - endSymbolLen);
            }
        }
        return value;
    }

    protected String valueInShow(JSONObject dataPacketJO) {
        String v = null;
        JSONObject controlAttribute = dataPacketJO.optJSONObject("controlAttr");
        // Without controlAttr, the top-level value passes through data binding. With it,
        // controlAttr's value is mapped to its display text when realValue2Show holds that key,
        // and otherwise kept as is.
        if (controlAttribute == null) {
            v = handleDataBinding(dataPacketJO.optString("value"));
        } else {
            v = controlAttribute.optString("value");
            if (realValue2Show != null && realValue2Show.containsKey(v)) {
                v = realValue2Show.get(v);
            }
        }
        return removeSymbol(dataPacketJO, v);
    }
}
