/*
 * Renders one single-choice option row: an IFParaRadio inside a white LinearLayout, extending
 * IFWidget directly rather than the parameter editor base. Text and selection state are held by
 * the radio view, while value and widget name are kept only in this object's fields. Enabling or
 * disabling the row swaps the radio's text color between a dark and a light shade.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFParaComboBox extends IFWidget {

    /**
     * Text color used while the row is disabled.
     */
    private static final int TEXT_COLOR_LIGHT = Color.parseColor("#6a7883");
    /**
     * Text color used while the row is enabled.
     */
    private static final int TEXT_COLOR_DARK = Color.parseColor("#3a454e");
    private LinearLayout root;
    private IFParaRadio radioBox;

    private String widgetName;
    private String widgetUrl;

    private String sessionID;
    private String text;
    private String value;

    public IFParaComboBox(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject options, String sessionID) {
        super(context, jsCx, scope, options, sessionID);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {

        initParameter(context, options);

        // The layout and radio are created only once; radioBox stays null until this first
        // createRenderer call, so every radio-forwarding method depends on it.
        if (root == null) {
            root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            root.setBackgroundColor(Color.WHITE);
            radioBox = new IFParaRadio(context);
            radioBox.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // Multi-choice is turned off, so the radio behaves as a single selection.
            radioBox.setMultiChoice(false);
            root.addView(radioBox);
        }

        return root;
    }

    /**
     * Reads the URL, name, session, text and value strings from options; absent keys become empty
     * strings.
     */
    private void initParameter(Context context, JSONObject options) {
        this.widgetUrl = options.optString("widgetUrl");
        this.widgetName = options.optString("widgetName");
        this.sessionID = options.optString("sessionID");
        this.text = options.optString("text");
        this.value = options.optString("value");
    }


    public void setNoButton() {
        radioBox.setNoButton();
    }

    public void setAddButton() {
        radioBox.setAddButton();
    }

    @Override
    public void setText(String text) {
        radioBox.setText(text);
    }

    @Override
    public String getText() {
        return radioBox.getText();
    }

    @Override
    public void setWidgetName(String widgetName) {
        this.widgetName = widgetName;
    }

    @Override
    public void setValue(String value) {
        // Only the field changes; the radio's displayed text is not touched, and getValue returns
        // this field.
        this.value = value;
    }

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return radioBox.isSelected();
    }

    public void select() {
        radioBox.select();
    }

    public void deselect() {
        radioBox.deselect();
    }

    @Override
    public void setEnabled(boolean enable) {
        // The color is changed before delegating to the base class's enabled handling.
        if (enable) {
            radioBox.setTextColor(TEXT_COLOR_DARK);
        } else {
            radioBox.setTextColor(TEXT_COLOR_LIGHT);
        }
        super.setEnabled(enable);
    }


}
