/*
 * Controller whose reset does nothing and is final, so no subclass, including the button
 * controller, can give reset any behaviour. Everything else comes from IFWidgetController.
 */
package com.fr.android.parameter.ui.newwidget.controller;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFLabelController extends IFWidgetController {

    public IFLabelController(Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        super(context, widget, options, jsCx, parentScope);
    }

    @Override
    public final void reset() {
    }
}
