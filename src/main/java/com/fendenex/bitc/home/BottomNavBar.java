/*
 * Static helpers for the bottom navigation bar: init marks the selected tab, showUnreadMsgNum
 * drives the message badge, and navClick routes tab taps. navClick checks the login state through
 * SessionMgnt and sends any tap to the login screen when no one is logged in. All methods look
 * views up by id in the passed Activity, so the bar's layout must be part of that Activity's
 * content.
 */
package com.fendenex.bitc.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.FunctionModuleActivity;
import com.fendenex.bitc.LoginActivity;
import com.fendenex.bitc.MainActivity;
import com.fendenex.bitc.MessageActivity;
import com.fendenex.bitc.R;
import com.fendenex.bitc.SettingActivity;
import com.fendenex.bitc.session.SessionMgnt;
import com.fendenex.bitc.user.UserInfo;

public class BottomNavBar {
	private final static String FONTS_FILE = "";
	private static final String HOME_FONT = String.valueOf((char)0xe608);
	private static final String MESSAGE_FONT = String.valueOf((char)0xe609);
	private static final String QUERY_FONT = String.valueOf((char)0xe64f);
	private static final String NEWS_FONT = String.valueOf((char)0xe665);
	private static final String NOTIFY_FONT = String.valueOf((char)0xe666);
	private static final String GZ_FONT = String.valueOf((char)0xe667);
	private static final String FG_FONT = String.valueOf((char)0xe668);
	private static final String DT_FONT = String.valueOf((char)0xe669);
	private static final String HY_FONT = String.valueOf((char)0xe66a);
	private static final String JJ_FONT = String.valueOf((char)0xe66b);
	private static final String XS_FONT = String.valueOf((char)0xe66c);
	private static final String YX_FONT = String.valueOf((char)0xe66d);
	private static final String JZ_FONT = String.valueOf((char)0xe66e);
	private static final String USER_LOGIN_FONT = String.valueOf((char)0xe663);
	private static final String USER_FONT = String.valueOf((char)0xe664);
	
	public static void build(Activity context, int menuId){
		Typeface.createFromAsset(context.getAssets(), FONTS_FILE);
		Resources resources = context.getResources();
		resources.getColor(R.color.main_nav_btn_txt);
		resources.getColor(R.color.main_nav_bg_s);
		
		AppContext appCtx = (AppContext)context.getApplication();
		UserInfo userInfo = appCtx.getUserInfo();
		if(userInfo!=null && userInfo.isShowYx()){
			"".equals(userInfo.getUserType());
		}
	}
	
	public static void buildMainMenu(Activity context){
		Typeface iconFont = Typeface.createFromAsset(context.getAssets(), FONTS_FILE);
		int[] btnIds = new int[0];
		String[] textFonts = {};
		
		// Ids and glyphs are paired by index, so textFonts must be at least as long as btnIds and
		// each id must resolve to a Button.
		for (int i = 0; i < btnIds.length; i++) {
			Button btn = (Button) context.findViewById(btnIds[i]);
			btn.setTypeface(iconFont);
			btn.setText(textFonts[i]);
		}
	}
	
	/**
	 * 点击按钮后，设置图片、字体颜色
	 * @param context
	 * @param selectId		用户选定的主导航按钮ID
	 */
	public static void init(Activity context,int selectId) {
		RelativeLayout nav_btn;
		ImageView icon_iv;
		TextView text_tv;
		// The selected tab must be a RelativeLayout whose first child is the ImageView and second
		// the TextView; another child order makes these casts throw.
		nav_btn = (RelativeLayout) context.findViewById(selectId);
		icon_iv = (ImageView) nav_btn.getChildAt(0);
		text_tv = (TextView) nav_btn.getChildAt(1);
        
		// Only the selected tab is restyled; the other tabs keep whatever state the layout gave
		// them.
		int color = context.getResources().getColor(R.color.btm_nav_text_select);
		text_tv.setTextColor(color);
		
		// An id outside these four still gets the selected text colour but keeps its normal icon.
		switch (selectId) {
		case R.id.btm_nav_home:
		    icon_iv.setImageResource(R.drawable.btm_nav_home_sel);
		    break;
		case R.id.btm_nav_function:
		    icon_iv.setImageResource(R.drawable.btm_nav_function_sel);
		    break;
		case R.id.btm_nav_message:
			icon_iv.setImageResource(R.drawable.btm_nav_msg_sel);
		    break;
		case R.id.btm_nav_my:
			icon_iv.setImageResource(R.drawable.btm_nav_my_sel);
		    break;
		}
	}
	
	/**
	 * 未读消息数量
	 * @param activity
	 * @param cnt
	 */
	public static void showUnreadMsgNum(Activity activity,int cnt) {
		TextView tvUnreadMsg = (TextView) activity.findViewById(R.id.btm_nav_message_num);
		// Zero or negative counts hide the badge with GONE so it takes no space; for example cnt 3
		// shows "3" and cnt 0 hides it.
		if(cnt>0) {
			tvUnreadMsg.setText(String.valueOf(cnt));
            tvUnreadMsg.setVisibility(View.VISIBLE);
		}else {
			tvUnreadMsg.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 底部导航按钮点击
	 * @param context
	 * @param v
	 */
	public static void navClick(Context context,View v) {
		int id = v.getId();
		Intent intent = null;
		//	判断用户是否登录
		if(SessionMgnt.isLogined()) {
            // An id other than the four tabs leaves intent null, so the tap does nothing.
            switch (id) {
            case R.id.btm_nav_home:
            	intent = new Intent(context, MainActivity.class);
                break;
            case R.id.btm_nav_function:
            	intent = new Intent(context, FunctionModuleActivity.class);
                break;
            case R.id.btm_nav_message:
            	intent = new Intent(context, MessageActivity.class);
            	break;
            case R.id.btm_nav_my:
            	intent = new Intent(context, SettingActivity.class);	//	已登录，直接进入设置
            	break;
            }
		}else {
			// When not logged in, every tap opens the login screen, whichever id was clicked.
			intent = new Intent(context, LoginActivity.class);
		}
		if(intent != null) {
			// setFlags replaces any existing flags with CLEAR_TOP, so when the target is already
			// in the task the activities above it are removed instead of a second copy being
			// stacked.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// After starting the target, any page other than MainActivity finishes itself so such
			// pages do not pile up; that cast requires the passed context to be an Activity.
			context.startActivity(intent);
			//	非首页时关闭当前页面
			if(!(context instanceof MainActivity)){
				((Activity) context).finish();
			}
		}
	}
}
