/*
 * A single-choice widget built on IFWidgetCollector. createRenderer builds a combobox-group
 * attacher once, choosing the tablet or phone version. It sets the attacher's delimiter and then
 * fills its shown value and item list from the options using the inherited valueInShow and
 * getSeveralItems. The attacher holds the display text: getText returns it directly, while
 * getValue translates it through the inherited show2RealValue map. Setters write the display text
 * and mark the widget for refresh.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fr.android.parameter.widgetattach.IFAbsFormParaWidgetAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher;
import com.fr.android.parameter.widgetattach.IFFormParaComboboxGroupAttacher4Pad;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 单选框
 */
public class IFRadioCollector extends IFWidgetCollector {
    /**
     * The one view created by createRenderer; every other method reads or writes through it.
     */
    private IFAbsFormParaWidgetAttacher radioGroup;
    private String widgetName;


    public IFRadioCollector(Context context, org.mozilla.javascript.Context jsScope, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsScope, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsScope, JSONObject options) {
        if (radioGroup == null) {
            widgetName = options.optString("widgetName");
            if(IFContextManager.isPad()){
                radioGroup =  new IFFormParaComboboxGroupAttacher4Pad(context);
            } else {
                radioGroup =  new IFFormParaComboboxGroupAttacher(context);
            }
            // Uses the "delimiter" option, or "," when the option is absent.
            radioGroup.setDelimiter(options.optString("delimiter", ","));
            radioGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            radioGroup.setValue(valueInShow(options));
            radioGroup.setItems(getSeveralItems(options));
        }
        return radioGroup;
    }

    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public boolean concretHeight() {
        return true;
    }


    @Override
    public void setText(String text) {
        setNeedRefresh(true);
        // Both setText and setValue store the argument as shown text with no reverse mapping,
        // while getValue maps shown text to the real value.
        radioGroup.setValue(text);
    }

    @Override
    public void setValue(String value) {
        setNeedRefresh(true);
        radioGroup.setValue(value);
    }


    @Override
    public String getValue() {
        // If show2RealValue maps "Yes" to "1", a selected "Yes" returns "1". If the map is null,
        // lacks the key, or maps to an empty string, the shown "Yes" is returned unchanged.
        return show2RealValue != null && IFStringUtils.isNotEmpty(show2RealValue.get(radioGroup.getValue())) ? show2RealValue.get(radioGroup.getValue()) : radioGroup.getValue();
    }

    @Override
    public String getText() {
        return radioGroup.getValue();
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the view's layout space while hidden.
        radioGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        return radioGroup.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setEnable(boolean enable) {
        this.radioGroup.setEnabled(enable);
    }

    @Override
    public int getWidgetMinimumHeight() {
        // The minimum height is 40 dp, converted to pixels for the current context.
        return IFHelper.dip2px(getContext(), 40);
    }

    @Override
    public boolean hasEditor() {
        return true;
    }

    @Override
    public boolean isEnable() {
        return radioGroup.isEnabled();
    }

}
