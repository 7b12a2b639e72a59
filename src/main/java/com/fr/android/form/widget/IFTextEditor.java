/*
 * Wraps a single-line text attacher view as a form widget, choosing the pad or phone attacher once
 * in createRenderer and filling it with the packet's value and watermark hint. All value,
 * visibility and enabled calls are forwarded to that attacher, so createRenderer must have run
 * before them. setText and setValue both write the same attacher value, and getText and getValue
 * both read it back.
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

public class IFTextEditor extends IFWidget {
    private IFAbsFormParaWidgetAttacher editor;
    private String widgetName;

    public IFTextEditor(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject dataPacketJO, String sessionID) {
        super(context, cx, scope, dataPacketJO, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context mContext, JSONObject dataPacketJO) {
        // Builds the attacher only on the first call. Later calls return the same view without
        // re-reading the packet.
        if (editor == null) {
            widgetName = dataPacketJO.optString("widgetName");
            if (IFContextManager.isPad()) {
                editor = new IFFormParaTextAttacher4Pad(context);
            } else {
                editor = new IFFormParaTextAttacher(context);
            }
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(dataPacketJO.optString("value"));
            editor.setHint(dataPacketJO.optString("watermark"));
        }

        return editor;
    }

    @Override
    public void setText(String text) {
        // Marks the widget for refresh before writing the new value, the same as setValue.
        setNeedRefresh(true);
        editor.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        editor.setValue(value);
    }

    @Override
    public String getValue() {
        return editor.getValue();
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public String getText() {
        return editor.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the attacher's space in the layout.
        editor.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return editor.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        editor.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        int defaultHeight = IFHelper.dip2px(getContext(), 40);

        // Fixed at 40dp in pixels, whatever the font size or content.
        return defaultHeight;
    }

    @Override
    public void reset() {
        editor.setValue("");
    }

    @Override
    public boolean hasEditor() {
        return true;
    }
    @Override
    public boolean isEnable(){
        return editor.isEnabled();
    }

    @Override
    public boolean concretHeight(){
        return true;
    }
}
