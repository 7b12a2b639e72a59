/*
 * Wraps a text-entry attacher view as a form widget for number input. createRenderer builds that
 * view once, picking the tablet or phone attacher by IFContextManager.isPad(), and seeds it with
 * the "value" and "watermark" options. After that, every read and write of value, text, visibility
 * and enabled state goes to the one attacher, so those methods depend on createRenderer having run
 * first. Setters also call setNeedRefresh(true) before writing.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFNumberEditor extends IFWidget {

    /**
     * The single attacher view returned by createRenderer; it stays null until the first
     * createRenderer call.
     */
    private IFAbsFormParaWidgetAttacher editor;
    private String widgetName;

    public IFNumberEditor(Context context, org.mozilla.javascript.Context jsScope, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsScope, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsScope, JSONObject options) {
        // Later renderer requests return the existing view with its current value instead of
        // reapplying the options.
        if (editor == null) {
            widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                editor =  new IFFormParaTextAttacher4Pad(context);
            } else {
                editor =  new IFFormParaTextAttacher(context);
            }
            // Fills whatever space the parent gives it.
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(options.optString("value"));
            editor.setHint(options.optString("watermark"));
        }
        return editor;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }


    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        editor.setValue(text);
    }

    public String getWidgetName() {
        return widgetName;
    }


    /**
     * 设置显示值
     */
    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        editor.setValue(value);
    }

    @Override
    public void reset() {
        editor.setValue("");
    }

    @Override
    public String getText() {
        // Text and value are the same string here, both read from the attacher.
        return getValue();
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding uses INVISIBLE, so the view keeps its layout space; isVisible reports false for
        // any state other than VISIBLE.
        editor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return editor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        this.editor.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        // The minimum height is 40 dp, converted to pixels with IFHelper.dip2px for the current
        // context.
        return IFHelper.dip2px(getContext(), 40);
    }


    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return editor.isEnabled();
    }
}
