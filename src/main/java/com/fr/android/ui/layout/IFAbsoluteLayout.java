/*
 * Builds a white panel that places child widgets at fixed positions read from the options' "items"
 * array. Each entry, or its "el" object when present, is turned into a widget by IFWidgetFactory.
 * The widget is then added to an AbsoluteLayout with its width, height, x and y converted from
 * desktop pixels to device pixels.
 */
package com.fr.android.ui.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsoluteLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFAbsoluteLayout extends IFLayout {

    private AbsoluteLayout absolute;

    public IFAbsoluteLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) throws JSONException {
        super(context, jsCx, parentScope, options, sessionID);
        setBackgroundColor(Color.WHITE);
        // getJSONArray throws JSONException when "items" is missing, and the constructor passes it
        // on. The loop also relies on absolute having been created by createRenderer before it
        // runs.
        JSONArray items = options.getJSONArray("items");
        for (int i = 0, len = items.length(); i < len; i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject child;
            if (item.has("el")) {
                child = item.getJSONObject("el");
            } else {
                child = item;
            }
            IFWidget widget = IFWidgetFactory.createWidget(context, jsCx, parentScope, child, getSessionID());
            // Missing size or position keys read as 0 through optInt, so such a widget sits at the
            // top-left corner with zero size.
            AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(IFHelper.pcPix2MobilePix(context, child.optInt("width")),
                    IFHelper.pcPix2MobilePix(context, child.optInt("height")), IFHelper.pcPix2MobilePix(context, child.optInt("x")),
                    IFHelper.pcPix2MobilePix(context, child.optInt("y")));
            widget.setLayoutParams(layoutParams);
            absolute.addView(widget);
        }

    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // Created once and reused, so repeated calls return the same view that the constructor
        // filled.
        if (absolute == null) {
            absolute = new AbsoluteLayout(context);
        }
        return absolute;
    }
}
