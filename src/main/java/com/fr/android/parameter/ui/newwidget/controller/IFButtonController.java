/*
 * Controller for buttons that adds nothing to IFLabelController, so it inherits the label's final,
 * empty reset and the base class's JavaScript event and sync handling.
 */
package com.fr.android.parameter.ui.newwidget.controller;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFButtonController extends IFLabelController {

    public IFButtonController(Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        super(context, widget, options, jsCx, parentScope);
    }
}
