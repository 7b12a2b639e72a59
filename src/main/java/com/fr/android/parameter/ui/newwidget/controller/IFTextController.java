/*
 * Controller for text widgets that gives reset an empty body without making it final. This lets
 * the number, password and text-area subclasses replace it.
 */
package com.fr.android.parameter.ui.newwidget.controller;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTextController extends IFWidgetController {

    public IFTextController(Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        super(context, widget, options, jsCx, parentScope);
    }

    @Override
    public void reset() {
    }
}
