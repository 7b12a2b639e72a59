/*
 * Controller for password widgets that only forwards its constructor arguments. It inherits all
 * behaviour, including the empty but overridable reset, from IFTextController.
 */
package com.fr.android.parameter.ui.newwidget.controller;

import android.content.Context;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFPasswordController extends IFTextController {

    public IFPasswordController(Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        super(context, widget, options, jsCx, parentScope);
    }
}
