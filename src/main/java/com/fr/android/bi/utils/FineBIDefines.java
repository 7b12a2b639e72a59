/*
 * Holds integer codes shared with the server that label mobile widget kinds, layout slots, chart
 * styles, date units and filter conditions, together with drawing objects and screen measures used
 * for table rendering. The paints and measures are plain static fields that stay null or zero
 * until init runs with a Context, so any drawing with fontPaint or linePaint, or any row sizing by
 * tableEachLineHeight, depends on that call having happened first.
 */
package com.fr.android.bi.utils;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FineBIDefines {
	
	/**
	 * 一下是移动版后台移动控件规定
	 */
	//表格
	public final static int MOBILE_TYPE_TABLE = 0;
	//柱状图
	public final static int MOBILE_TYPE_BAR = 1;
	//折线图
	public final static int MOBILE_TYPE_LINE = 2;
	//条形图
	public final static int MOBILE_TYPE_TIAO = 3;
	//堆积图
	public final static int MOBILE_TYPE_AREA = 4;
	//饼图
	public final static int MOBILE_TYPE_PIE = 5;
	//组合图
	public final static int MOBILE_TYPE_COMBO = 6;
	//仪表盘
	public final static int MOBILE_TYPE_DASHBOARD = 7;
	//地图
	public final static int MOBILE_TYPE_MAP = 8;
	//环形图
	public final static int MOBILE_TYPE_DONUT = 9;
	//泡泡图
	public final static int MOBILE_TYPE_BUBBLE = 10;
	//xy散点图
	public final static int MOBILE_TYPE_XY_SCATTER = 11;
	//详细表
	public final static int MOBILE_TYPE_DETAIL = 12;
	//雷达图
	public final static int MOBILE_TYPE_RADAR = 13;
	
	/**
	 * Table 中这些Key的意思是不是和服务器端规定一样
	 */
	//widget的类型
	public final static int LAYOUT_TYPE_DIMENSION_0 = 0;//维度移动控件
	public final static int LAYOUT_TYPE_DIMENSION_1 = 1;//维度移动控件
	public final static int LAYOUT_TYPE_TARGET_0 = 2;//指标移动控件
	public final static int LAYOUT_TYPE_TARGET_1 = 3;//指标移动控件
	public final static int LAYOUT_TYPE_TARGET_2 = 4;//指标移动控件
	
	/**
	 * FineBIHelper declares the same three names with the same values 2, 3 and 7.
	 */
	public final static int FINE_BI_SUB_NODE_TYPE_FR = 2;
	public final static int FINE_BI_SUB_NODE_TYPE_URL = 3;
	public final static int FINE_BI_SUB_NODE_TYPE_BI = 7;
	
	//-------------------FineBI k v type-----------------------------------------------
	public final static int UNIT_TYPE_YEAR = 0;
	public final static int UNIT_TYPE_SEASON = 1;
	public final static int UNIT_TYPE_MONTH = 2;
	public final static int UNIT_TYPE_WEEK = 3;
	public final static int UNIT_TYPE_DAY = 4;
	
	public final static int CAL_TYPE_BEFORE = 0;
	public final static int CAL_TYPE_AFTER = 1;
	
	/**
	 * The widget type codes skip the value 1, so they cannot serve as dense indices into an array
	 * starting at 0.
	 */
	public final static int WIDGET_TYPE_TABLE_VIEW = 0;
	public final static int WIDGET_TYPE_CHART_TIAO = 2;
	public static final int WIDGET_TYPE_CHART_TIAO_ACCUMULATED = 3;
	public final static int WIDGET_TYPE_CHART_PIE = 4;
	public final static int WIDGET_TYPE_CHART_DASHBOARD = 5;
	public final static int WIDGET_TYPE_CHART_AXIS = 6;
	public final static int WIDGET_TYPE_CHART_MAP = 7;
	public final static int WIDGET_TYPE_DETAIL_TABLE_VIEW = 8;
	public final static int WIDGET_TYPE_CHART_DONUT = 9;
	public final static int WIDGET_TYPE_CHART_BUBBLE = 10;
	public final static int WIDGET_TYPE_CHART_XY_SCATTER = 11;
	public final static int WIDGET_TYPE_CHART_RADAR = 12;
	
	/**
	 * Chart style codes skip the value 7.
	 */
	public final static int CHART_STYLE_BAR = 0;
	public final static int CHART_STYLE_BAR_ACCUMULATED = 1;
	public final static int CHART_STYLE_LINE = 2;
	public final static int CHART_STYLE_AREA = 3;
	public final static int CHART_STYLE_PIE = 4;
	public final static int CHART_STYLE_TIAO = 5;
	public static final int CHART_STYLE_TIAO_ACCUMULATED = 6;
	public final static int CHART_STYLE_DASHBOARD = 8;
	public final static int CHART_STYLE_DONUT = 9;
	
	
	/**
	 * Config type codes start at 1, not 0; YMD is 7 while TEXT is 6, and no constant here takes
	 * the value 8.
	 */
	public final static int CONFIG_TYPE_YEAR = 1;
	public final static int CONFIG_TYPE_SEASON = 2;
	public final static int CONFIG_TYPE_MONTH = 3;
	public final static int CONFIG_TYPE_TIME_DIERTA = 4;
	public final static int CONFIG_TYPE_NUMBER_DIERTA = 5;
	public final static int CONFIG_TYPE_YMD = 7;
	public final static int CONFIG_TYPE_TEXT = 6;
	public final static int CONFIG_TYPE_GENERAL = 9;
	
	public final static int CONFIG_FIELD_TYPE_NUMBER = 0;
	public final static int CONFIG_FIELD_TYPE_STRING = 1;
	public final static int CONFIG_FIELD_TYPE_DATE = 2;
	
	/**
	 * Values 0 to 7 come in condition and negated-condition pairs, the negated one always odd:
	 * IN_RANGE 0 and NOT_IN_RANGE 1, NULL 2 and NOT_NULL 3, LIKE 4 and NOT_LIKE 5.
	 */
	public final static int CONFIG_SUB_TYPE_IN_RANGE = 0; 
	public final static int CONFIG_SUB_TYPE_NOT_IN_RANGE = 1;
	public final static int CONFIG_SUB_TYPE_NULL = 2;
	public final static int CONFIG_SUB_TYPE_NOT_NULL = 3;
	public final static int CONFIG_SUB_TYPE_LIKE = 4;
	public final static int CONFIG_SUB_TYPE_NOT_LIKE = 5;
	public final static int CONFIG_SUB_TYPE_START_WITH = 6;
	public final static int CONFIG_SUB_TYPE_END_WITH = 7;
	public final static int CONFIG_SUB_TYPE_YEAR = 8;
	public final static int CONFIG_SUB_TYPE_MONTH = 9;
	public final static int CONFIG_SUB_TYPE_SEASON = 10;
	public final static int CONFIG_SUB_TYPE_YMD = 11;
	/**
	 * Filled in by init; these stay null or zero until that call.
	 */
	public static Paint fontPaint = null;
	public static Paint linePaint = null;
	/**
	 * scale is the display density factor, for example 2.0 on a density-2 screen; deviceWidth is
	 * the pixel width of the window's default display.
	 */
	public static float scale = 0;
	public static int deviceWidth = 0;
	public static int lineWidth = 0;
	public static int tableEachLineHeight = 0;
	
	/**
	 * Calling this again builds new Paint objects and overwrites every measure, so code holding
	 * the old paints keeps its earlier settings.
	 */
	public static final void init(Context context){
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		FineBIDefines.deviceWidth = dm.widthPixels;
		FineBIDefines.scale = context.getResources().getDisplayMetrics().density;
		// Text is anti-aliased and centered on the x coordinate, so drawText calls pass the
		// horizontal middle of a cell rather than its left edge.
		fontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int fontSize = FineBIUtils.convertDip2Px(13.0f);
		fontPaint.setTextSize(fontSize);
		fontPaint.setTextAlign(Paint.Align.CENTER);
		linePaint = new Paint();
		// lineWidth is the int returned for 0.5 dp, and linePaint strokes at exactly that width.
		FineBIDefines.lineWidth = FineBIUtils.convertDip2Px(0.5f);
		linePaint.setStrokeWidth(FineBIDefines.lineWidth);
		Paint.FontMetrics fm = fontPaint.getFontMetrics();  
		// Row height is the font's full height (ascent is negative) plus a 12 dp padding; for
		// example, descent 3.2 and ascent -12.1 give (int)15.3 = 15 plus the converted padding.
		FineBIDefines.tableEachLineHeight = (int)(fm.descent - fm.ascent) + FineBIUtils.convertDip2Px(12.0f);
	}
	
	
}
