/*
 * Base controller that ties one IFBaseWidget to its options and a Rhino script context and scope.
 * It runs the JavaScript listeners listed in the options by event name, reads text from the
 * widget's editor, and copies the editor's text and value into the widget's view. Subclasses must
 * supply reset, while the native-event, linkage and value-transfer hooks do nothing here.
 */
package com.fr.android.parameter.ui.newwidget.controller;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.editor.IFWidgetEditor;
import com.fr.android.parameter.ui.newwidget.view.IFWidgetView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * 参数面板widget的控制类
 */
public abstract class IFWidgetController {
    /**
     * Read only by fireJSEvent for its "listeners" array. The Android context passed to the
     * constructor is not stored.
     */
    private JSONObject options;
    private Context jsCx;
    private Scriptable scope;
    protected IFBaseWidget parentWidget;

    public IFWidgetController(android.content.Context context, IFBaseWidget widget, JSONObject options, org.mozilla.javascript.Context jsCx, Scriptable parentScope) {
        this.jsCx = jsCx;
        this.options = options;
        this.parentWidget = widget;
        this.scope = parentScope;
    }

    public void fireNativeEvent(int eventNum) {

    }

    /**
     * Runs every listener whose eventName equals the argument, in array order. Nothing runs unless
     * both a script context and a scope were given.
     */
    public void fireJSEvent(String eventName) {
        if(this.jsCx != null && this.scope != null) {
            JSONArray listeners = this.options.optJSONArray("listeners");
            if(listeners != null) {
                for(int i = 0; i < listeners.length(); ++i) {
                    JSONObject json = listeners.optJSONObject(i);
                    String name = json.optString("eventName");
                    if(IFComparatorUtils.equals(name, eventName)) {
                        // Wrapping the action in parentheses and adding () calls it at once. For
                        // example, "function(){x=1}" becomes "(function(){x=1})()".
                        String js = "(" + json.optString("action") + ")()";
                        this.jsCx.evaluateString(this.scope, js, "new", 0, (Object)null);
                    }
                }
            }
        }
    }

    public abstract void reset();

    public final String getText() {
        IFWidgetEditor editor = parentWidget.getWidgetEditor();
        return editor == null ? null : editor.getText();
    }

    public final IFBaseWidget getParentWidget() {
        return parentWidget;
    }

    public void doLinkage(String sourceName, String linkageValue) {

    }

    public void doValueTrans(String sourceName, String transValue) {

    }

    /**
     * Does nothing unless the widget has both an editor and a view. The text is copied before the
     * value.
     */
    public final void sync() {
        IFWidgetEditor editor = parentWidget.getWidgetEditor();
        IFWidgetView view = parentWidget.getWidgetView();
        if(editor != null && view != null) {
            view.setText(editor.getText());
            view.setValue(editor.getValue());
        }
    }
}
