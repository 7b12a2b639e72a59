/*
 * Base parameter panel whose methods are defaults: getters return null, an empty string, an empty
 * object or true, and setters and callbacks do nothing, so a subclass such as IFParameterUI4Phone
 * supplies the real behaviour. Only getServer and handleAbsolute do actual work here.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class IFParameterUI extends LinearLayout {
	
	/**
	 * First page number, sent as pn when a subclass loads report content.
	 */
	protected static final int START_PAGE_NUMBER = 1;

	public IFParameterUI(Context context) {
		super(context);
	}

	public SelectListener getListener() {
		return null;
	}

	public void setSelectListener(SelectListener listener) {
	}

	public IFParameterList getFormUI() {
		return null;
	}

	public String getSessionID() {
		return null;
	}

	public void setSessionID(String sessionID) {
	}

	public void getResult(int requestCode, String value, String realValue) {
	}

	public void getEditorResult(int requestCode, IFParaBaseEditor editor) {
	}

	/**
	 * 从服务器地址中获取server
	 *
	 * @return : server
	 */
	public String getServer(String host) {
		// Strips the query string, so a/b?c=1 becomes a/b; a ? at index 0 or no ? at all leaves
		// host unchanged because server stays empty.
		int index = host.indexOf("?");
		String server = "";
		if (index > 0) {
			server = host.substring(0, index);
		}
		return IFStringUtils.isEmpty(server) ? host : server;
	}

	public void doClick() {
	}

	/**
	 * Defaults report success.
	 */
	public boolean isValid() {
		return true;
	}

	public void add2Object(JSONObject jo, String key) {
	}

	public void setOnOKListener(View.OnClickListener onOkListener) {
	}

	public void setOnCancelListener(View.OnClickListener onCancelListener) {
	}

	public boolean checkValid() {
		return true;
	}

	public void checkCustom() {
	}

	public String getErrorMsg() {
		return "";
	}

	public JSONObject getResultObject() {
		return new JSONObject();
	}

	public void setType(String type) {
	}

	public JSONObject handleAbsolute(JSONObject widgetJSON) {
		// Same unwrapping as IFParameterList.handleAbsolute: a container type yields its first
		// non-null child whose type is supported or has no editor, otherwise the input itself.
		String widgetType = widgetJSON.optString("type");
		if (IFParaWidgetEditorFactory.compatChildElement(widgetType)) {
			JSONArray items = widgetJSON.optJSONArray("items");
			for (int i = 0; items != null && i < items.length(); i++) {
				JSONObject itemJSON = items.optJSONObject(i);
				if (itemJSON == null) {
					continue;
				}
				widgetType = itemJSON.optString("type");
				if (IFParaWidgetEditorFactory.checkSupport(widgetType) || IFParaWidgetEditorFactory.hasNoEditor(widgetType)) {
					return itemJSON;
				}
			}
		}
		return widgetJSON;
	}

}
