/*
 * Presents a tree selection as a form widget through a pad or phone tree attacher that
 * createRenderer builds once. The initial value goes through handleDataBinding before display.
 * Later setValue calls swap ";" separators for "、", while setText stores text unchanged. Reads,
 * visibility and enabled state all go to the attacher, so createRenderer must run first.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTreeAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTreeAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFTreeComboBox extends IFTriggerEditor {
    /**
     * Holds the tree attacher despite its name. It is null until createRenderer runs.
     */
    private IFAbsFormParaWidgetAttacher checkBox;
    private String widgetName;

    public IFTreeComboBox(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject dataPacketJO, String sessionID) {
        super(context, cx, scope, dataPacketJO, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context mContext, JSONObject dataPacketJO) {
        if (checkBox == null) {
            widgetName = dataPacketJO.optString("widgetName");
            if (IFContextManager.isPad()) {
                checkBox = new IFFormParaTreeAttacher4Pad(context);
            } else {
                checkBox = new IFFormParaTreeAttacher(context);
            }
            checkBox.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Unlike setValue, this initial value passes through handleDataBinding and keeps any
            // ";" separators.
            String value = handleDataBinding(dataPacketJO.optString("value"));
            checkBox.setValue(value);
            checkBox.setHint(dataPacketJO.optString("watermark"));
        }
        return checkBox;
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        checkBox.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        if (IFStringUtils.isNotEmpty(value)) {
            // Example: "a;b;c" is shown as "a、b、c". Values the emptiness check rejects skip the
            // replace and are passed on as given.
            checkBox.setValue(value.replace(";", "、"));
        } else {
            checkBox.setValue(value);
        }
    }

    @Override
    public String getValue() {
        return checkBox.getValue();
    }

    @Override
    public String getText() {
        return checkBox.getValue();
    }

    @Override
    public void reset() {
        checkBox.setValue("");
    }


    @Override
    public void setVisible(boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return checkBox.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        checkBox.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        int defaultHeight = IFHelper.dip2px(getContext(), 40);

        // Fixed 40dp minimum height in pixels.
        return defaultHeight;
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean isEnable(){
        return checkBox.isEnabled();
    }

    @Override
    public boolean concretHeight(){
        return true;
    }
}
