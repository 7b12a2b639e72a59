/*
 * Hosts a report on a phone screen. It puts a custom title bar in the activity's action bar, then
 * adds a LinearLayout root holding a ViewFlipper, and then starts loading from either a report
 * node with parameters or a URL. Loaded page JSON goes either straight to a report view or first
 * to a parameter panel added over the content. The panel's OK rebuilds the report, and its cancel
 * restores the report or leaves the activity. isNowPrameterOrPageUI and canShowActionBar record
 * whether the panel is up and whether the action bar may come back.
 */
package com.fr.android.report;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.fr.android.parameter.ui.IFParameterUI4Phone;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFLocalHistory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportContentUI4Phone extends IFReportContentUI {

	protected ViewFlipper viewFlipper;
	protected IFReportTitleUI4Phone titleUI4Phone;
	
	/**
	 * Slides a view in from one full width to the right. outAnimation slides the leaving view one
	 * width to the left, and both get 500 ms in initDurationTime.
	 */
	final TranslateAnimation inAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	final TranslateAnimation outAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	
	/**
	 * The parameter-panel pair moves vertically: the panel drops in from one height above and
	 * leaves by rising one height up.
	 */
	final TranslateAnimation inAnimation4Para = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	
	final TranslateAnimation outAnimation4Para = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
			0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);

	/**
	 * The back-page pair mirrors the forward pair: the view enters from the left and leaves to the
	 * right. filter uses it to bring the parameter panel back.
	 */
	final TranslateAnimation inAnimation4DoLastPage = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
			Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
	final TranslateAnimation outAnimation4DoLastPage = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
			Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);

	/**
	 * node is assigned before initRootPaneAndTitleActionBar because initTopTitleText reads it.
	 * root must exist before initFlipper adds to it. Preloading comes last because a load may
	 * finish inside the call and then add a view to the flipper.
	 */
	public IFReportContentUI4Phone(Context context, org.mozilla.javascript.Context cx,
			Scriptable scope, IFReportNode n, Map<String, String> para) {
		super(context, cx, scope);
		this.parameters = para;
		this.node = n;
		initRootPaneAndTitleActionBar(context);
		initDurationTime();
		initFlipper();
		preLoad4FSID();
	}

	public IFReportContentUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scpoe, String url) {
		super(context, cx, scpoe);
		this.url = url;
		initRootPaneAndTitleActionBar(context);
		initDurationTime();
		initFlipper();
		preLoad4Url();
	}

	/**
	 * Fills root; each report view is added here and flipped to with showNext.
	 */
	protected void initFlipper() {
		viewFlipper = new ViewFlipper(myContext);
		root.addView(viewFlipper, new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	protected void initDurationTime() {
		outAnimation.setDuration(500);
		inAnimation.setDuration(500);
		
		inAnimation4DoLastPage.setDuration(500);
		outAnimation4DoLastPage.setDuration(500);
		inAnimation4Para.setDuration(500);
		outAnimation4Para.setDuration(500);
	}
	
	/**
	 * Shows close only when more than one level is drilled. Without an action bar titleUI4Phone
	 * stays null, so this does nothing.
	 */
	@Override
	protected void initTopButtons() {
		if(titleUI4Phone != null && IFContextManager.getDrilledNum() > 1) {
			titleUI4Phone.showClose();
		}
	}
	
	/**
	 * A node with empty text leaves the title unset; it does not fall back to the intent's "title"
	 * extra.
	 */
	@Override
	protected void initTopTitleText() {
		if(titleUI4Phone != null) {
			if(node != null){
				if (IFStringUtils.isNotEmpty(node.getText())) {
					titleUI4Phone.setTitleText(node.getText());
				} 
			} else if(myContext != null){
				String title = ((Activity)myContext).getIntent().getStringExtra("title");
				if(IFStringUtils.isNotEmpty(title)) {
					titleUI4Phone.setTitleText(title);
				}
			}
		}
	}

	/**
	 * With no action bar, no title UI is built, but the root LinearLayout is still created and
	 * added at full size.
	 */
	@Override
	protected void initRootPaneAndTitleActionBar(Context context) {
		ActionBar actionBar = ((Activity) context).getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(false);
			actionBar.setDisplayShowCustomEnabled(true);
			titleUI4Phone = new IFReportTitleUI4Phone(context);
			initTopButtons();
			initTopTitleText();
			ActionBar.LayoutParams layout = new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			actionBar.setCustomView(titleUI4Phone, layout);
			actionBar.show();
		}
		root = new LinearLayout(context);
		root.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(root, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	/**
	 * Shows the message only while the activity runs. Its button both dismisses the message and
	 * finishes the activity.
	 */
	@Override
	public void loadFail() {
		if(IFContextManager.isActivityRunning(myContext)) {
			IFUIMessager.operation(myContext, "数据加载失败！请检查您的网络连接或者服务器配置！", new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					IFUIMessager.dismiss();
					((Activity)myContext).finish();
				}
			});
		}
	}

	/**
	 * Builds the parameter panel but does not add it; callers decide whether it is shown.
	 */
	@Override
	public void justInitParameterUI(JSONObject data) {
		parameterUI = new IFParameterUI4Phone(myContext, jsCx, parentScope, data, getBaseUrl(), getShowType());
		parameterUI.setAnimation(inAnimation);
		parameterUI.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		parameterUI.setType("cpt");
		parameterUI.setSelectListener(new SelectListener() {
			
			@Override
			public void onOK(JSONObject data) {
				// Cached page images for this report are cleared before caching the new data, so
				// pages from the old parameter values are not reused.
				if (data != null) {
					IFReportCachePages.clearPageCaches(getReportOnlyOneID4CacheImage());
					cachePageData(data);
					setNodeInfo(data, IFReportContentUI4Phone.this.node);
					loadReportUIAndShowToolBar(data);
				}
			}
			
			@Override
			public void onCancel() {
				// The panel flag is cleared before doWhenParameterUICancel runs, and the action
				// bar is allowed back afterwards.
				isNowPrameterOrPageUI = false;
				doWhenParameterUICancel();
				canShowActionBar = true;
			}
		});
	}
	
	private void loadReportUIAndShowToolBar(JSONObject data) {
		initReportUI(data);
		doToolBarHideOrShowSomeButton();
		showReportUI();
		canShowActionBar = true;
	}
	
	/**
	 * A missing "delay" reads as false. The panel's doClick then runs at once, and the panel is
	 * only shown when it reports itself not valid. With "delay" set, the panel is always shown.
	 * Whenever it is shown, the action bar stays hidden.
	 */
	@Override
	public void initParaAndReportUI(JSONObject data) {
		
		hideActionBar();
		cacheParaJSON(data);
		justInitParameterUI(data);
		boolean delay = data.optBoolean("delay");
		if(!delay) {
			parameterUI.doClick();
			if(!parameterUI.isValid()){
				addView(parameterUI);			
				isNowPrameterOrPageUI = true;
				canShowActionBar = false;
			} 
		} else {
			addView(parameterUI);
			isNowPrameterOrPageUI = true;
			canShowActionBar = false;
		}
	}
	
	/**
	 * With no report yet, the activity finishes. Otherwise the report is rebuilt from cached page
	 * data when its layout no longer matches the device, e.g. a portrait view after turning to
	 * landscape. The action bar returns except in landscape.
	 */
	protected void doWhenParameterUICancel() {
		if(reportUI == null) {
			((Activity) myContext).finish();
		} else {
			int ori = getResources().getConfiguration().orientation;
			if(ori == Configuration.ORIENTATION_PORTRAIT) {
				if(!reportUI.isOrientationPortrait()) {
					loadReportUIAndShowToolBar(getCachePageShowData());
				}
			} else if(ori == Configuration.ORIENTATION_LANDSCAPE) {
				if(reportUI.isOrientationPortrait()) {
					loadReportUIAndShowToolBar(getCachePageShowData());
				}
			}
			if(ori != Configuration.ORIENTATION_LANDSCAPE) {
				toShowActionBar();
			}
			removeView(parameterUI);
		}
	}
	
	/**
	 * Needs reportUI already built by initReportUI. It takes the parameter panel off this view,
	 * then appends the report to the flipper and moves to it.
	 */
	protected void showReportUI() {
		reportUI.setAnimation(inAnimation);
		reportUI.setSubmitParas(unloadCheck, hasSubmitButton);
		initOperator();
		removeView(parameterUI);
		viewFlipper.addView(reportUI);
		viewFlipper.showNext();
		isNowPrameterOrPageUI = false;
	}
	
	/**
	 * Re-adds the existing parameter panel sliding in from the left; if none was built, only a
	 * short toast appears.
	 */
	@Override
	protected void filter() {
		if(parameterUI != null ){
			parameterUI.setAnimation(inAnimation4DoLastPage);
			addView(parameterUI);
			canShowActionBar = false;
			isNowPrameterOrPageUI = true;
		} else {
			IFUIMessager.toast(myContext, "没有参数界面", 300);
		}
	}
	
	/**
	 * A node's own show type wins. With no node and no parameters the type is VIEW; otherwise it
	 * is WRITE only when the "op" entry parses as WRITE.
	 */
	@Override
	protected IFReportShowType getShowType() {
		return node == null ? 
				(parameters == null ? IFReportShowType.VIEW : 
					(IFReportShowType.parseSring(parameters.get("op")) == IFReportShowType.WRITE ? 
							IFReportShowType.WRITE : IFReportShowType.VIEW))
				: node.getShowType();
	}

	/**
	 * Landscape gets the horizontal view class, and a node found among local favourites adds a
	 * true argument. This content UI becomes the view's swipe listener.
	 */
	protected void initReportUI(JSONObject data) {
		int ori = getResources().getConfiguration().orientation;
		
		checkPageDataNodeType(data);
		if (node != null && IFLocalHistory.getFavourite().contains(node)) {
			if (ori == Configuration.ORIENTATION_LANDSCAPE) {
				reportUI = new IFReportUI4PhoneHorizontal(myContext, jsCx, parentScope, data, sessionID, getShowType(), true, this);
			} else {
				reportUI = new IFReportUI4Phone(myContext, jsCx, parentScope, data, sessionID, getShowType(), true, this);
			}
		} else {
			 if (ori == Configuration.ORIENTATION_LANDSCAPE) {
					reportUI = new IFReportUI4PhoneHorizontal(myContext, jsCx, parentScope, data, sessionID, getShowType(), this);
			 } else {
					reportUI = new IFReportUI4Phone(myContext, jsCx, parentScope, data, sessionID, getShowType(), this);
			}
		}
		if(node != null) {
			reportUI.setTitle(node.getText());
		}
		if(reportUI != null){
			reportUI.setSwipeListener(this);
		}
		initJSContentPane();
	}
	
	/**
	 * A zero or missing "reportTotalPage" makes the held totalPages and currentPageIndex get
	 * written into the data. Otherwise the response's values replace them, e.g. 5 and 2 set
	 * totalPages 5 and currentPageIndex 2.
	 */
	@Override
	protected void loadReportComplete(JSONObject data, String sessionID) {
		this.sessionID = sessionID;
		if (data == null) {
			IFLogger.error("Load PageData Failed!");
		} else {
			cachePageData(data);
			int resultTotalPages = data.optInt("reportTotalPage", 0);
			if(resultTotalPages == 0) {
				try {
					data.put("reportTotalPage", totalPages);
					data.put("currentPageIndex", currentPageIndex);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
			} else {
				totalPages = resultTotalPages;
				currentPageIndex = data.optInt("currentPageIndex");
			}
			setNodeInfo(data, node);
			initReportUI(data);
			initOperator();
			doToolBarHideOrShowSomeButton();
			showReportUI();
		}
	}
	
	/**
	 * Only detaches the view from the flipper; the reportUI field still refers to it.
	 */
	@Override
	public void removeReportUI() {
		if(reportUI != null) {
			viewFlipper.removeView(reportUI);
		}
	}
}
