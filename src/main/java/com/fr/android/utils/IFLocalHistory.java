/*
 * Holds the app's in-memory navigation state in static fields that every caller shares. The state
 * is the report node tree, a favourites list, the current node, the server name, and the last
 * template and home page URL to open. Getters return the live lists, so edits made through them
 * change the shared state directly. clear() empties both lists in place and resets the home page
 * URL, but leaves the current node, server name and template as they were.
 */
package com.fr.android.utils;

import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IFLocalHistory {

	private static List<IFReportNode> rootData = new ArrayList<IFReportNode>();	//	报表节点关系
	private static List<IFReportNode> favouriteList = new ArrayList<IFReportNode>();	//	收藏的节点
	private static IFReportNode currentNode;	//	当前节点
	private static String serverName = "";	//	服务器名
	private static String tpl = "";	//	最后一次需要打开的报表tpl
	
	private static String homePageUrl = ""; // 最后一次要打开的主页url
	
	public static String getHomePageUrl() {
		return homePageUrl;
	}

	public static void setHomePageUrl(String homePageUrl) {
		IFLocalHistory.homePageUrl = homePageUrl;
	}

	public static final String getTpl() {
		return tpl;
	}

	public static final void setTpl(String temp) {
		tpl = temp;
	}

	public static final List<IFReportNode> getFavourite() {
		return favouriteList;
	}

	public static final List<IFReportNode> getRootData() {
		return rootData;
	}

	public static final IFReportNode getCurrentNode() {
		return currentNode;
	}

	public static final void setCurrentNode(IFReportNode data) {
		currentNode = data;
	}

	public static final String getServerName() {
		return serverName;
	}

	/**
	 * Stores the given list reference itself, so a later clear() empties the caller's own list; a
	 * null list is tolerated by clear().
	 */
	public static void setRootData(List<IFReportNode> nodes) {
		rootData = nodes;
	}

	public static void setServerName(String name) {
		serverName = name;
	}

	/**
	 * contains() uses equals(), so adding an equal node a second time keeps a single entry.
	 */
	public static final void addFavourite(IFReportNode node) {
		if (!favouriteList.contains(node)) {
			favouriteList.add(node);
		}
	}

	public static final void removeFavourite(IFReportNode node) {
		if(favouriteList.contains(node)) {
			favouriteList.remove(node);
		}
	}
	
	public static final void clear() {
		if (rootData != null) {
			rootData.clear();
		}
		if (favouriteList != null) {
			favouriteList.clear();
		}
		if (IFStringUtils.isNotEmpty(homePageUrl)) {
			homePageUrl = "";
		}
	}
}
