/*
 * A password field that keeps the real entered string in `value` while the attacher shows a masked
 * copy with each character replaced by "*". createRenderer first reads the "value" option through
 * initParameter, then builds the attacher once, choosing the tablet or phone version. getValue and
 * getText return the stored plain string and never the attacher's masked text. setValue routes
 * through setText, so masking is done in one place.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaTextAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 密码框
 */
public class IFPassword extends IFWidget {
    /**
     * Shows only masked text; the real value is never written to it.
     */
    private IFAbsFormParaWidgetAttacher editor;

    /**
     * The unmasked string that getValue and getText return.
     */
    private String value;
    /**
     * The masked initial display; it stays "" when the "value" option is empty or absent.
     */
    private String showText = "";
    private String widgetName;


    public IFPassword(Context context, org.mozilla.javascript.Context jsScope, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsScope, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsScope, JSONObject options) {
        // Runs on every createRenderer call, so `value` is reloaded from the options even when the
        // attacher already exists.
        initParameter(options);
        if (editor == null) {
            widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                editor =  new IFFormParaTextAttacher4Pad(context);
            } else {
                editor =  new IFFormParaTextAttacher(context);
            }
            editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            editor.setValue(showText);
            editor.setHint(options.optString("watermark"));
        }
        return editor;
    }

    private void initParameter(JSONObject options) {
        this.value = options.optString("value");
        if (IFStringUtils.isNotEmpty(value)) {
            // The regex "." matches each character, so "abc1" becomes "****" with the same length.
            showText = value.replaceAll(".", "*");
        }
    }

    @Override
    public void setText(String text) {
        this.value = text;
        setNeedRefresh(true);
        // Empty or null text clears the display instead of masking it.
        if (IFStringUtils.isNotEmpty(value)) {
            editor.setValue(value.replaceAll(".", "*"));
        } else {
            editor.setValue("");
        }
    }

    @Override
    public void setValue(String value) {
        this.setText(value);
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public String getText() {
        return value;
    }

    @Override
    public void reset() {
        // Clears both the stored value and the display, so getValue returns "" afterwards.
        this.value = "";
        editor.setValue("");
    }

    @Override
    public void setVisible(boolean visible) {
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
    public boolean concretHeight() {
        return true;
    }

    @Override
    public int getWidgetMinimumHeight() {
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
