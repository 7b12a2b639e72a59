/*
 * Loads the child items of one fixed function menu through MenuModelImpl, passes them to the view,
 * and turns a tapped item's menu code into an Activity launch. getMenu and openMenu share only the
 * view handed to the constructor. openMenu also casts that view to Activity so it can build and
 * start intents. A tapped item whose code matches no branch starts nothing, and neither does the
 * mail item when no user is stored.
 */
package com.fendenex.bitc.function.presenter;

import android.app.Activity;
import android.content.Intent;

import com.fendenex.bitc.AppContext;
import com.fendenex.bitc.DormitoryHealthWeekActivity;
import com.fendenex.bitc.EmailActivity;
import com.fendenex.bitc.JobMgntActivity;
import com.fendenex.bitc.MailCfgActivity;
import com.fendenex.bitc.NSClassStatActivity;
import com.fendenex.bitc.NewStudentActivity;
import com.fendenex.bitc.NewsListActivity2;
import com.fendenex.bitc.NotifyListActivity;
import com.fendenex.bitc.NsDepartmentStatActivity;
import com.fendenex.bitc.PickupStudentListActivity;
import com.fendenex.bitc.PlanActivity;
import com.fendenex.bitc.RepairListActivity;
import com.fendenex.bitc.ReportActivity;
import com.fendenex.bitc.ReportRepairListActivity;
import com.fendenex.bitc.SGradeInquiryActivity;
import com.fendenex.bitc.SMorningExercisesActivity;
import com.fendenex.bitc.SQualityCreditActivity;
import com.fendenex.bitc.STruancyActivity;
import com.fendenex.bitc.SalaryListActivity;
import com.fendenex.bitc.TGradeInquiryActivity;
import com.fendenex.bitc.TInsuranceActivity;
import com.fendenex.bitc.TPoorStudentActivity;
import com.fendenex.bitc.TPunishmentActivity;
import com.fendenex.bitc.VoluntaryActivity;
import com.fendenex.bitc.YktActivity;
import com.fendenex.bitc.function.view.FunctionView;
import com.fendenex.bitc.menu.model.MenuConfig;
import com.fendenex.bitc.menu.model.MenuItem;
import com.fendenex.bitc.menu.model.MenuModel;
import com.fendenex.bitc.menu.model.MenuModelListener;
import com.fendenex.bitc.menu.model.impl.MenuModelImpl;
import com.fendenex.bitc.user.UserInfo;
import com.fendenex.bitc.yingxin.view.CollegeActivity;

import java.util.List;

public class FunctionPresenter {
	private FunctionView functionView;
	private MenuModel menuModel;
	/**
	 * The view must be an Activity, because openMenu casts it to one; any other implementation
	 * makes that cast throw ClassCastException.
	 */
	public FunctionPresenter(FunctionView functionView){
		this.functionView = functionView;
		this.menuModel = new MenuModelImpl();
	}
	/**
	 * The view's progress is hidden only inside onFinish, right before the items are shown, so
	 * nothing here hides it if the model never calls back.
	 */
	public void getMenu(){
		menuModel.getChildMenus(MenuConfig.FUNCTION_MENU_ID, new MenuModelListener(){
			@Override
			public void onFinish(List<MenuItem> menuItemList) {
				functionView.hideProgress();
				functionView.showMenu(menuItemList);
			}
		});
	}
	
	public void openMenu(MenuItem menuItem){
		Activity context = (Activity)functionView;
		// Every branch calls equals on a constant with menuId as the argument, so a null menu code
		// matches nothing and leaves intent null instead of throwing.
		String menuId = menuItem.getMenuCode();
		Intent intent = null;
		if("".equals(menuId)) {	//	新生报到 
			intent = new Intent(context, NewStudentActivity.class);
		}else if("".equals(menuId)) {	//	志愿服务
			intent = new Intent(context, VoluntaryActivity.class);
		}else if("".equals(menuId)) {	//	寝室卫生
			intent = new Intent(context, DormitoryHealthWeekActivity.class);
		}else if("".equals(menuId)) {	//	素质学分
			intent = new Intent(context, SQualityCreditActivity.class);
		}else if("".equals(menuId)) {	//	学生逃课
			intent = new Intent(context, STruancyActivity.class);
		}else if("".equals(menuId)) {	//	早操考勤
			intent = new Intent(context, SMorningExercisesActivity.class);
		}else if("".equals(menuId)) {	//	成绩查詢
			intent = new Intent(context, SGradeInquiryActivity.class);
		}else if("".equals(menuId)) {	//	邮件
			// With no stored user the mail item starts nothing; otherwise a usable address opens
			// the mail screen and anything else opens mail setup.
			UserInfo user = AppContext.getInstance().getUserInfo();
			if(user != null) {
				String email = user.getEmail();
				// An address counts as set only when it is non-empty and not the literal text
				// "null", which goes to setup like a missing one; for example "null" leads to
				// MailCfgActivity.
				if(email != null && email.length() > 0 && !"null".equals(email)) {
					intent = new Intent(context, EmailActivity.class);
				}else {
					intent = new Intent(context, MailCfgActivity.class);
				}
			}
		}else if("".equals(menuId)) {	//	新闻
			intent = new Intent(context, NewsListActivity2.class);
		}else if("".equals(menuId)) {					//	教学计划查询
			intent = new Intent(context, PlanActivity.class);
		}else if("".equals(menuId)) {		//	通知公告查询
			intent = new Intent(context, NotifyListActivity.class);
		}else if("".equals(menuId)) {					//	工资查询
			intent = new Intent(context, SalaryListActivity.class);
		}else if("".equals(menuId)) {				//	一卡通消费记录查询
			intent = new Intent(context, YktActivity.class);
		}else if("".equals(menuId)) {	//	教师成绩查询
			intent = new Intent(context, TGradeInquiryActivity.class);
		}else if("".equals(menuId)) {	//	贫困学生信息
			intent = new Intent(context, TPoorStudentActivity.class);
		}else if("".equals(menuId)) {	//	综合治理参保学生信息
			intent = new Intent(context, TInsuranceActivity.class);
		}else if("".equals(menuId)) {	//	学生处罚信息
			intent = new Intent(context, TPunishmentActivity.class);
		}else if("".equals(menuId)) {	//	上报信息查询
			intent = new Intent(context, ReportActivity.class);
		}else if("".equals(menuId)) {  //新生班级统计查询
			intent = new Intent(context, NSClassStatActivity.class);
		}else if("".equals(menuId)) {  //新生院系统计查询
			intent = new Intent(context, NsDepartmentStatActivity.class);
		}else if("".equals(menuId))  //学院概况
		{
			intent = new Intent(context, CollegeActivity.class);
		}else if("".equals(menuId))
		{
			intent = new Intent(context, JobMgntActivity.class);//就业管理
		}else if(String.valueOf(MenuConfig.MENU_TWJZ).equals(menuId)){
			intent = new Intent(context,PickupStudentListActivity.class);
		}else if(String.valueOf(MenuConfig.MENU_YDBX).equals(menuId)){
			intent = new Intent(context,ReportRepairListActivity.class);
		}else if(String.valueOf(MenuConfig.MENU_YDWX).equals(menuId)){
			intent = new Intent(context,RepairListActivity.class);
		}
		// Stays null for unmatched codes and for the mail item without a user, in which case the
		// tap is ignored.
		if(intent != null){
			context.startActivity(intent);
		}
	}
}
