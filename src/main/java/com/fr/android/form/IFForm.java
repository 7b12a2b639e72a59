package com.fr.android.form;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * Base of the form views: the form's layout (newLayout) with a title, a toolbar and a linkage
 * bubble that the phone and pad forms arrange. Linkage changes of the layout come back here.
 */
public abstract class IFForm extends FrameLayout implements IFWidgetLinkHandler {
	protected boolean isFavourite;
	protected String sessionID;
	protected org.mozilla.javascript.Context jsCx;
	protected Scriptable scope;
	protected IFFormHandler formHandler;
	/** The part of the form that a share captures. */
	protected LinearLayout drawArea;
	protected LinearLayout main;
	/** The last layout built from the form's items. */
	protected IFLayout newLayout;
	/** The linkage bubble and the widgets it still points at. */
	protected TextView bubble;
	protected ArrayList<IFWidget> widgets = new ArrayList<IFWidget>();

	public IFForm(Context context) {
		super(context);
	}

	public abstract void setTitle(String titleText);

	/** Shows the close button, for a form opened from another report or form. */
	public abstract void showClose();

	public abstract IFToolBar getToolbar();

	protected abstract boolean isOrientationPortrait();

	public void setHandler(IFFormHandler formHandler) {
		this.formHandler = formHandler;
	}

	/** The widgets of the form's layout, empty before it is built. */
	public List<IFWidget> getWidgets() {
		if (newLayout == null) {
			return new ArrayList<IFWidget>();
		}
		ArrayList<IFWidget> list = newLayout.getWidgetList();
		return list == null ? new ArrayList<IFWidget>() : list;
	}

	public IFLayout getLayout() {
		return newLayout;
	}

	/** An editor fragment tagged with a widget name has returned: the layout takes its value. */
	public void onFragReturn(String tag) {
		if (newLayout != null) {
			newLayout.onFragReturn(tag);
		}
	}

	/** A parameter editor returned a value for the widget at index. */
	public void getResult(int index, String value, String realValue) {
		if (newLayout != null) {
			newLayout.getResult(index, value, realValue);
		}
	}

	/**
	 * The old format has no layout items ("el"): the whole form is one fit layout of its widgets.
	 */
	protected void oldFromCompat(JSONObject formJSON) {
		try {
			JSONObject layoutJSON = new JSONObject();
			layoutJSON.put("type", "fit");
			JSONArray items = formJSON.optJSONArray("items");
			layoutJSON.put("items", items == null ? new JSONArray() : items);
			newLayout = IFWidgetFactory.createLayout(getContext(), jsCx, scope, layoutJSON, sessionID);
			if (newLayout != null) {
				newLayout.setHandler(this);
				addView(newLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
	}

	/** Linked widgets are marked for a reload with the changed parameters. */
	@Override
	public void doRefreshLinkedWidget(Map<String, String> paraMap, ArrayList<IFWidget> widgets) {
		if (widgets == null) {
			return;
		}
		for (IFWidget widget : widgets) {
			widget.relate();
		}
	}

	@Override
	public void doMakeNotificationBubble(ArrayList<IFWidget> widgets) {
	}

	@Override
	public void doChangeLinkedWidget(ArrayList<IFWidget> widgets) {
		if (widgets == null) {
			return;
		}
		for (IFWidget widget : widgets) {
			widget.relate();
		}
	}
}
