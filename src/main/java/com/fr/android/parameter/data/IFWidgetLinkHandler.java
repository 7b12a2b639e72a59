package com.fr.android.parameter.data;

import com.fr.android.ui.IFWidget;

import java.util.ArrayList;
import java.util.Map;

/**
 * Receives widget linkage from a form layout.
 */
public interface IFWidgetLinkHandler {
	/** Reloads the linked widgets with the changed parameter values. */
	void doRefreshLinkedWidget(Map<String, String> paraMap, ArrayList<IFWidget> widgets);

	/** Marks the linked widgets for the user. */
	void doMakeNotificationBubble(ArrayList<IFWidget> widgets);

	/** Relates the linked widgets after a chart linkage. */
	void doChangeLinkedWidget(ArrayList<IFWidget> widgets);
}
