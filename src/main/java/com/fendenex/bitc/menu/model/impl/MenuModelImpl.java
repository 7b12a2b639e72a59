/*
 * Fetches the child menus of a parent menu code by posting to a service code, and turns the
 * returned JSON array into MenuItem objects with icons from MenuConfig. The listener gets the
 * parsed list on success and an empty list on a request error.
 */
package com.fendenex.bitc.menu.model.impl;

import android.text.TextUtils;

import com.fendenex.bitc.http.JsonArrayResponseHandler;
import com.fendenex.bitc.menu.model.MenuConfig;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.menu.model.MenuModel;
import com.fendenex.bitc.menu.model.MenuModelListener;
import com.fendenex.bitc.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuModelImpl implements MenuModel {

	@Override
	public void getChildMenus(String menuId, final MenuModelListener listener) {
		// An empty or null menuId sends a null parameter instead of a JSON body.
		String param = null;
		if (!TextUtils.isEmpty(menuId)) {
			StringBuilder strBui = new StringBuilder();
			// Builds the JSON by hand. For example, menuId "103" gives {"parentCode":"103"}.
			strBui.append("{").append("\"parentCode\":").append("\"")
					.append(menuId).append("\"").append("}");
			param = strBui.toString();
		}
		HttpUtil.post("A015012", param, new JsonArrayResponseHandler() {
			
			@Override
			public void onOk(JSONArray jsonArray) {
				List<MenuItem> menuList = new ArrayList<MenuItem>();
				// A JSONException stops the loop, but the items parsed before it are kept and
				// still passed to the listener.
				try {
					int len = jsonArray.length();
					for (int i=0; i<len; i++) {
						JSONObject jitem = jsonArray.getJSONObject(i);
						String strMenuCode = "";
						if (jitem.has("menuCode")) {
							strMenuCode = jitem.getString("menuCode");
						} 
						
						MenuItem menuItem = new MenuItem();
						menuItem.setMenuCode(strMenuCode);
						menuItem.setMenuName(jitem.has("menuName") ? jitem.getString("menuName") : "");
						menuItem.setUrl(jitem.has("url") ? jitem.getString("url") : "");
						// A missing menuCode becomes key 0, which has no entry, so the icon is 0.
						// For example, "103007" parses to 103007 and gets that code's drawable.
						menuItem.setIconRes(MenuConfig.iconMap.get(strMenuCode.length() > 0 ? Integer.parseInt(strMenuCode) : 0));
						menuList.add(menuItem);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				listener.onFinish(menuList);
			}

			@Override
			public void onError() {
				listener.onFinish(new ArrayList<MenuItem>());
			}
		});
	}

}
