/*
 * Variant of IFWidgetView whose initUI also hands the core view an empty element map before
 * setting text and value. initUI runs inside the parent constructor, so label, text and value are
 * still null when copied over, and when the factory returns null no child view is added.
 */
package com.fr.android.parameter.ui.newwidget.view;

import android.content.Context;
import android.view.ViewGroup;

import com.fr.android.parameter.ui.newwidget.IFBaseWidget;
import com.fr.android.parameter.ui.newwidget.view.core.CoreViewFactory;

import java.util.HashMap;

public class IFElementGroupView extends IFWidgetView {

    public IFElementGroupView(Context context, IFBaseWidget parentWidget, String widgetType, String containerType) {
        super(context, parentWidget, widgetType, containerType);
    }

    @Override
    protected void initUI(Context context, String widgetType, String containerType) {
        coreView = CoreViewFactory.getCoreView(context, widgetType, containerType);
        if(coreView != null){
            coreView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            coreView.setLabel(label);
            coreView.setElements(new HashMap<String, String>());
            coreView.setText(text);
            coreView.setValue(value);
            addView(coreView);
        }
    }
}
