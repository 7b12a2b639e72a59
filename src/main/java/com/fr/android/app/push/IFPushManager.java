package com.fr.android.app.push;

import android.content.Context;

import com.fr.android.report.IFReportNode;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reports the server said were updated since they were last opened (a red dot on their entry),
 * kept per login ("user-server mac"); opening a report clears its mark.
 */
public class IFPushManager {

	private static final Map<String, Set<String>> UPDATES = new HashMap<String, Set<String>>();
	private static String currentUserStr = "";

	private IFPushManager() {
	}

	private static Set<String> updates() {
		Set<String> updates = UPDATES.get(currentUserStr);
		if (updates == null) {
			updates = new HashSet<String>();
			UPDATES.put(currentUserStr, updates);
		}
		return updates;
	}

	public static synchronized void removeUpdate(String entryId) {
		updates().remove(entryId);
	}

	public static synchronized void clearUpdates() {
		updates().clear();
	}

	public static synchronized boolean needRedDot(IFReportNode node) {
		return node != null && updates().contains(String.valueOf(node.getId()));
	}

	public static synchronized void setCurrentUserStr(String userStr) {
		currentUserStr = userStr == null ? "" : userStr;
	}

	/**
	 * Stops taking update notices for the login so far: its marks are dropped.
	 */
	public static synchronized void unRegisterPush(Context context) {
		UPDATES.remove(currentUserStr);
		currentUserStr = "";
	}
}
