/*
 * Reads one side of a cell border from the border JSON, using the key a subclass supplies in
 * getBorderFlag, and draws it with the subclass's drawBorderLine. The constructor keeps the width
 * and colour; drawEachBorder sets up the paint and then delegates the line itself.
 */
package com.fr.android.report;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;

import org.json.JSONObject;

public abstract class IFCellEachBorder{
	//粗细线框
	private static final String LINE_THICK = "tk";
	private static final String LINE_MEDIUM = "m";
	private static final String LINE_THIN = "t";
	//点点的线框
	private static final String LINE_DOT = "dt";
	//双线
	private static final String LINE_DOUBLE = "de";
	//细点点线
	private static final String LINE_DASH_DOT = "dadt";
	//粗点点线
	private static final String LINE_DASH_DOT_DOT = "ddd";

	//画线宽度
	private float borderWith;
	//画线颜色值,未指定颜色时为黑色
	private int borderColor;
	protected Rect cellRect;
	//构造函数

	public IFCellEachBorder(JSONObject jsonBorder, Rect rect) {

		if(null == jsonBorder || rect == null){
			return;
		}
		this.cellRect = rect;
		// getBorderFlag runs during construction, so a subclass must return its key without
		// relying on its own fields, which are not yet assigned at this point.
		JSONObject borderObject = jsonBorder.optJSONObject(getBorderFlag());
		if(borderObject != null){
			this.borderWith = IFHelper.dip2px4Chart(borderObject.optInt("w"));
			String borderColorString = borderObject.optString("c");
			if(IFStringUtils.isNotEmpty(borderColorString)){
				this.borderColor = IFHelper.rgb2Color(borderColorString);
			} else{
				borderColor = Color.BLACK;
			}
		}
	}


	//边框在边框JSON中的键名
	protected abstract String  getBorderFlag();


	/**
	 * 
	 * 画边框
	 */
	public void drawEachBorder(Canvas canvas, Paint paint) {
		// A side missing from the JSON keeps width 0 and colour 0, so nothing is drawn; a colour
		// string that converts to 0 is skipped the same way.
		if (paint == null || borderWith <= 0 || borderColor == 0) {
			return;
		} else {
			paint.setStyle(Paint.Style.STROKE);
		}
		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWith);
		if (cellRect != null && canvas != null) {
			drawBorderLine(canvas, paint);
		}
	}

	protected abstract void drawBorderLine(Canvas canvas, Paint paint);
}
