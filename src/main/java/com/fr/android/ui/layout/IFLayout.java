package com.fr.android.ui.layout;

import android.content.Context;
import android.view.View;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.ui.IFWidget;

import java.util.ArrayList;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the form layouts: a widget that holds the form's widgets.
 */
public abstract class IFLayout extends IFWidget {
	protected ArrayList<IFWidget> widgetList = new ArrayList<IFWidget>();

	public IFLayout(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		this(context, jsCx, null, options, null);
	}

	public IFLayout(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/** A layout adds its own view in its subclass; none by default. */
	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
		return null;
	}

	/** Where linkage changes are reported; ignored by layouts without linkage. */
	public void setHandler(IFWidgetLinkHandler handler) {
	}

	/** The widgets of this layout, in layout order. */
	public ArrayList<IFWidget> getWidgetList() {
		return widgetList;
	}

	/** Brings the widget into view; nothing to do for a layout that shows all at once. */
	public void jump2Widget(IFWidget widget) {
	}

	/** A value picked in a parameter editor for the widget at index (offset by the caller). */
	public void getResult(int index, String value, String realValue) {
	}

	/** An editor fragment tagged with a widget name has returned. */
	public void onFragReturn(String tag) {
	}
}
