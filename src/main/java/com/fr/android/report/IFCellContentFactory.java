/*
 * Turns a cell's JSON into an IFCellContent by choosing a class from a type string and calling its
 * six-argument constructor through reflection. A cell with a "value" object is looked up by
 * value.type. Without one, a cell with a "widget" goes through createSubmitCell and is looked up
 * by widget.type, and any other cell becomes a text cell. isChartCell and isShowAsHTML are
 * separate checks on the same JSON.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Rect;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFLogger;
import com.fr.android.write.IFSubmitButtonCell;
import com.fr.android.write.IFSubmitCheckboxCell;
import com.fr.android.write.IFSubmitDateCell;
import com.fr.android.write.IFSubmitTypeCell;
import com.fr.android.write.IFSubmitUpLoadFileCell;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCellContentFactory {

	private static final String SIMPE_CHAET = "simplechart";

	/**
	 * Type-string registry shared by both lookups. Every class listed must expose a public
	 * constructor taking (Context, Rhino Context, Scriptable, JSONObject, Rect, String); otherwise
	 * the reflective call throws, the error is logged, and null is returned.
	 */
	private static Map<String, Class<? extends IFCellContent>> map = new HashMap<String, Class<? extends IFCellContent>>();

	static {
		map.put("image", IFImageTypeCell.class);
		map.put("bias", IFBiasTypecell.class);
		map.put("freebutton", IFSubmitButtonCell.class);
		map.put("button", IFSubmitButtonCell.class);
		map.put("checkbox", IFSubmitCheckboxCell.class);
		map.put("datetime", IFSubmitDateCell.class);
		map.put("multifile", IFSubmitUpLoadFileCell.class);
		//文字类型的控件——转化为文字
		map.put("list", IFTextTypeCell.class);
		map.put("iframe", IFTextTypeCell.class);
		map.put("tree", IFTextTypeCell.class);
		// This second put for "freebutton" replaces the earlier one, so that type resolves to
		// IFTextTypeCell.
		map.put("freebutton", IFTextTypeCell.class);
		map.put("formsubmit", IFTextTypeCell.class);
		map.put("treenode", IFTextTypeCell.class);
	}

	public static IFCellContent createCellDraw(Context context, org.mozilla.javascript.Context cx,
											   Scriptable parentScope, JSONObject cellData, Rect rect,	String sessionID) {
		if(cellData == null) {
			IFLogger.info("Cells are empty!!!");
			return null;
		}

		JSONObject value = cellData.optJSONObject("value");

		if (value == null) {
			if(cellData.has("widget")){
				return createSubmitCell(context, cx, parentScope, cellData, rect,
						sessionID);
			}else{
				return new IFTextTypeCell(context, cx, parentScope, cellData,
						rect, sessionID);
			}
		}
		// A type missing from the map leaves cellClass null, and the exception from calling
		// getConstructor on it is caught below, logged, and null returned. createSubmitCell
		// instead falls back to IFSubmitTypeCell.
		Class<? extends IFCellContent> cellClass = map.get(value.optString("type"));
		Constructor<? extends IFCellContent> cons;
		try {
			cons = cellClass.getConstructor(Context.class,
					org.mozilla.javascript.Context.class, Scriptable.class,
					JSONObject.class, Rect.class, String.class);
			return cons.newInstance(context, cx, parentScope, cellData, rect,
					sessionID);
		} catch (Exception e) {
			IFLogger.error("Error in createCellDraw " + e.getMessage());
		}
		return null;
	}


	private static IFCellContent createSubmitCell(Context context, org.mozilla.javascript.Context cx,
												  Scriptable parentScope, JSONObject cellData, Rect rect,	String sessionID){
		JSONObject widget = cellData.optJSONObject("widget");

		Class<? extends IFCellContent> cellClass = map.get(widget.optString("type"));

		// Widget types absent from the map, including a missing type that reads as an empty
		// string, get the generic submit cell.
		if(cellClass == null){
			return new IFSubmitTypeCell(context, cx, parentScope, cellData, rect, sessionID);
		}else{
			try {
				Constructor<? extends IFCellContent> cons = cellClass.getConstructor(Context.class,
						org.mozilla.javascript.Context.class, Scriptable.class,
						JSONObject.class, Rect.class, String.class);
				return cons.newInstance(context, cx, parentScope, cellData, rect,
						sessionID);
			} catch (Exception e) {
				IFLogger.error(e.getMessage());
			}
		}
		return null;
	}

	/**
	 * 判断单元格是否是图表
	 * @param cellData
	 * @return
	 */
	public static boolean isChartCell(JSONObject cellData){
		if(cellData != null) {
			JSONObject value = cellData.optJSONObject("value");
			if(value != null){
				// Only a value.type equal to "simplechart" counts; a missing type reads as an
				// empty string and gives false.
				return IFComparatorUtils.equals(SIMPE_CHAET, value.optString("type"));
			}
		}

		return false;
	}

	//判断是否是设为html显示的单元格
    public static boolean isShowAsHTML(JSONObject cellData){
        // Only the presence of the key matters, so "showAsHtml": false still returns true.
        return cellData != null && cellData.has("showAsHtml");
    }

}
