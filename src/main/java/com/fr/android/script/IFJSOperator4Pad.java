package com.fr.android.script;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFForm;
import com.fr.android.parameter.ui.IFParameterUI4Pad;
import com.fr.android.ui.IFWidget;

import java.util.List;

/**
 * The "form" object of a pad parameter panel or of a form: it finds widgets by name in the pad
 * panel first, then among the form's widgets.
 */
public class IFJSOperator4Pad extends IFJSOperator {

	private IFParameterUI4Pad parameterUI4Pad;
	private IFForm formUI;

	public void setParameterUI4Pad(IFParameterUI4Pad parameterUI4Pad) {
		this.parameterUI4Pad = parameterUI4Pad;
	}

	public void setFormUI(IFForm formUI) {
		this.formUI = formUI;
	}

	@Override
	public IFWidget getWidgetByName(String widgetName) {
		IFWidget widget = parameterUI4Pad == null ? null : parameterUI4Pad.getWidgetByName(widgetName);
		if (widget == null && formUI != null) {
			List<IFWidget> widgets = formUI.getWidgets();
			for (int i = 0; widgets != null && i < widgets.size(); i++) {
				if (IFComparatorUtils.equalsNoCap(widgets.get(i).getWidgetName(), widgetName)) {
					return widgets.get(i);
				}
			}
		}
		return widget != null ? widget : super.getWidgetByName(widgetName);
	}
}
