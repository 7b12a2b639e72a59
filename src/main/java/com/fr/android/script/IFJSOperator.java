package com.fr.android.script;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;

/**
 * The "form" object of a parameter panel that widget scripts reach as this.options.form: it
 * finds the panel's widgets by name, so a script can read or set their values, hide or disable
 * them.
 */
public class IFJSOperator {

	private IFParameterList parameterList;

	public void setParameterList(IFParameterList parameterList) {
		this.parameterList = parameterList;
	}

	/** The widget of that name (any case), or null. */
	public IFWidget getWidgetByName(String widgetName) {
		if (parameterList == null) {
			return null;
		}
		IFParameter parameter = parameterList.getWidgetByName(widgetName);
		if (parameter == null) {
			IFLogger.info("no widget named " + widgetName);
		}
		return parameter;
	}

	/** The value of the widget of that name, "" when there is none. */
	public String getValue(String widgetName) {
		IFWidget widget = getWidgetByName(widgetName);
		return widget == null ? "" : widget.getValue();
	}
}
