/*
 * Puts icon-font glyphs on the query page's buttons and on the title bar's user button, loading
 * one Typeface from the app's assets per call.
 */
package com.fendenex.bitc.home;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;

import com.fendenex.bitc.R;

public class QueryMenu {
	private final static String FONTS_FILE = "";
	private static final String NEWS = String.valueOf((char)0xe665);
	private static final String TODO = String.valueOf((char)0xe657);
	private static final String EMAIL = String.valueOf((char)0xe606);
	private static final String PLAN = String.valueOf((char)0xe658);
	private static final String NOTIFY_FONT = String.valueOf((char)0xe601);
	private static final String SARALY = String.valueOf((char)0xe643);
	private static final String CARD_FONT = String.valueOf((char)0xe64d);
	private static final String SCHOOL_RECORD = String.valueOf((char)0xe65f);
	private static final String MAKE_UP_EXAM = String.valueOf((char)0xe661);
	private static final String EXAM_SCHE = String.valueOf((char)0xe650);
	private static final String COURSE_INFO = String.valueOf((char)0xe660);
	private static final String HEALTH = String.valueOf((char)0xe65d);
	private static final String COURSE_SEL = String.valueOf((char)0xe65c);
	private static final String QUALITY_CREDITS = String.valueOf((char)0xe65e);
	private static final String REBUILD_APPLY = String.valueOf((char)0xe05a);
	private static final String BOOK_RECALL = String.valueOf((char)0xe637);
	private static final String ADD = String.valueOf((char)0xe63f);
	private static final String DORMITORY = String.valueOf((char)0xe65d);
	private static final String VOLUNTARY = String.valueOf((char)0xe65e);
	/**
	 * Written as a char literal, it is the same kind of single-character string as the casts
	 * above.
	 */
	private static final String USER_FONT = String.valueOf('\ue664');
	//	构建全部菜单
	public static void buildMenu(Activity context){
		// The news, email and plan buttons are looked up without a null check, so the layout must
		// contain them; the notify, salary and card buttons may be absent and are then skipped.
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(), FONTS_FILE);
		/*	新闻不判断	*/
		Button btn = (Button)context.findViewById(R.id.query_news_btn);
		// The text is a single character from the icon font, so it only shows as intended once
		// this Typeface is set on the button.
		btn.setTypeface(iconFont);
		btn.setText(NEWS);
		/*	邮件不判断	*/
		btn = (Button)context.findViewById(R.id.query_email_btn);
		btn.setTypeface(iconFont);
		btn.setText(EMAIL);
		/*	教学计划不判断	*/
		btn = (Button)context.findViewById(R.id.query_plan_btn);
		btn.setTypeface(iconFont);
		btn.setText(PLAN);
		/*	通知公告有是否显示通知	*/
		btn = (Button)context.findViewById(R.id.query_notify_btn);
		if(btn != null){
			btn.setTypeface(iconFont);
			btn.setText(NOTIFY_FONT);
		}
		/*	工资是否有显示	*/
		btn = (Button)context.findViewById(R.id.query_salary_btn);
		if(btn != null){
			btn.setTypeface(iconFont);
			btn.setText(SARALY);
		}
		/*	一卡通消费是否有显示	*/
		btn = (Button)context.findViewById(R.id.query_card_btn);
		if(btn != null){
			btn.setTypeface(iconFont);
			btn.setText(CARD_FONT);
		}
	}
	
	//	设置标题栏用户按钮图标
	public static void buildStdntMenu(Activity context){
		// Only the title bar's user button is set here, so the Activity's layout must contain
		// title_user_btn or setTypeface throws NullPointerException.
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(), FONTS_FILE);
		/*	用户按钮	*/
		Button btn = (Button)context.findViewById(R.id.title_user_btn);
		btn.setTypeface(iconFont);
		btn.setText(USER_FONT);
	}
}
