/*
 * Builds a white border-style panel from the options' "items" array, where each entry, or its "el"
 * object, names a region and holds its own "items" list of widget specs. Each spec gets its width
 * forced to the screen width less 100 px and keeps its height, and IFWidgetFactory turns it into a
 * widget. Widgets the factory returns as null are skipped. The rest are added to CoreBorderLayout
 * with layout params carrying the region name and that size.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.core.CoreBorderLayout;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFBorderLayout extends IFLayout {

    private CoreBorderLayout layout;

    public IFBorderLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
        setBackgroundColor(Color.WHITE);
        JSONArray formItems = options.getJSONArray("items");
        for (int i = 0, len = formItems.length(); i < len; i++) {
            JSONObject formItem = formItems.getJSONObject(i);
            JSONObject form;
            if (formItem.has("el")) {
                form = formItem.getJSONObject("el");
            } else {
                form = formItem;
            }
            JSONArray values = form.optJSONArray("items");
            // A region entry without an "items" array adds nothing, because the null check ends
            // the loop at once.
            for (int index = 0; values != null && index < values.length(); index++) {
                JSONObject value = values.optJSONObject(index);
                DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
                final int screenWidth = dm.widthPixels;
                int width = value.optInt("width");
                int height = value.optInt("height");
                // The width from the spec is replaced: on a 1080 px wide screen every widget is
                // 980 px wide. The height stays as read, or 0 when absent.
                width = screenWidth - 100;
                value.put("height", height);
                value.put("width", width);
                IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, value, getSessionID());
                if(widget == null)  {
                    continue;
                }
                // getString throws JSONException when the region entry has no "region" key, which
                // aborts the constructor.
                CoreBorderLayout.LayoutParams layoutParams = new CoreBorderLayout.LayoutParams(formItem.getString("region"), width, height);
                widget.setLayoutParams(layoutParams);
                layout.addView(widget);
            }
        }


    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // The layout is created lazily and then reused; the constructor's loop needs it to exist
        // before it adds widgets.
        if (layout == null) {
            layout = new CoreBorderLayout(context);
        }
        return layout;
    }
}
