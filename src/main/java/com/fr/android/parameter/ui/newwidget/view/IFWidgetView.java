/*
 * Wrapper LinearLayout that keeps a widget's label, name, text, value, enabled and error state,
 * mirroring text, value, enabled and error onto a BaseCoreView chosen by CoreViewFactory from the
 * widget and container type strings. The constructor stores the parent widget, then calls the
 * overridable initUI, which builds and adds the core view. Setters update the local field first
 * and then forward, while getters read only the local fields.
 */
package com.fr.android.parameter.ui.newwidget.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.view.core.BaseCoreView;
import com.fr.android.parameter.ui.newwidget.view.core.CoreViewFactory;

public class IFWidgetView extends LinearLayout {

    protected IFBaseWidget parentWidget; // 所属的parameterWidget
    protected BaseCoreView coreView;
    protected String label; //显示label
    protected String name;
    protected String text; //当前显示文本
    protected String value; //当前value
    protected boolean isEnabled = true; //是否处于enabled状态
    protected boolean isError; //是否处于error状态

    public IFWidgetView(Context context, IFBaseWidget parentWidget, String widgetType, String containerType) {
        super(context);
        this.parentWidget = parentWidget;
        // label, text and value are still null at this point, so the core view starts empty until
        // setText or setValue is called.
        initUI(context, widgetType, containerType);
    }

    protected void initUI(Context context, String widgetType, String containerType) {
        coreView = CoreViewFactory.getCoreView(context, widgetType, containerType);
        // getCoreView returns null for an unregistered type or container, or when construction
        // fails; then no child is added.
        if(coreView != null){
            coreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            coreView.setLabel(label);
            coreView.setText(text);
            coreView.setValue(value);
            addView(coreView);
        }
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        // Only stores the field; the core view keeps whatever label it received in initUI.
        this.label = label;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getText() {
        return text;
    }

    public final void setText(String text) {
        this.text = text;
        // setText, setValue, setEnabled and setError all dereference coreView, so they require
        // initUI to have produced one.
        coreView.setText(text);
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
        coreView.setValue(value);
    }

    public final IFBaseWidget getParentWidget() {
        return parentWidget;
    }

    @Override
    public final void setEnabled(boolean enabled){
        this.isEnabled = enabled;
        // Forwards to the core view's own setEnabled, which only changes clickability, instead of
        // calling super.setEnabled on this layout.
        coreView.setEnabled(enabled);
    }

    @Override
    public final boolean isEnabled() {
        return isEnabled;
    }

    public final void setError(boolean isError){
        this.isError = isError;
        coreView.setError(isError);
    }

    public final boolean isError() {
        return isError;
    }
}
