/*
 * Landscape phone report that hides the activity action bar and wraps the report body in an
 * IFHorizontalContainer carrying its own title bar and bottom toolbar. Construction stores
 * isFavourite, sessionID and showType first, then runs initParas. When pageContent is set, it
 * builds the layout, the widgets and then the container, because the container takes mainBasePage
 * as its content and reads curPageIndex and totalPages. Title, toolbar, filter and collect
 * requests are redirected to the container, so those methods rely on initContainer having run.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 横屏手机表报
 */
public class IFReportUI4PhoneHorizontal extends IFReportUI4Phone {

	/**
	 * Holds the title bar, toolbar and report content; it is assigned only in initContainer.
	 */
	protected IFHorizontalContainer container;

	public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                                      String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
	    this(context, cx, scope, pageContent, sessionID, showType, false, hyperLinkDynamicHandler);
	}
	
	public IFReportUI4PhoneHorizontal(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                                      String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		super(context);
		this.isFavourite = isFavourite;
		this.sessionID = sessionID;
		this.showType = showType;

		// Unlike the portrait constructor, fields are stored and initParas runs even when
		// pageContent is null, before the early return.
		initParas(pageContent);
		if(pageContent == null) {
			return;
		}

		if(this.pageContent != null) {
			initActionBar(context);
			initLayout(context);
			initWidget(context, cx, scope, sessionID, hyperLinkDynamicHandler);
			initContainer(context);
			setReportIndex4Grid();
		}
	}

	@Override
	protected void initActionBar(final Context context) {
		// The action bar is hidden; the container's title bar takes its place.
		actionBar4Report = ((Activity) context).getActionBar();
		if (actionBar4Report != null) {
			actionBar4Report.hide();
		}
	}

	@Override
	public void setTitle(String title) {
		container.setTitle(title);
	}

	protected void initContainer(final Context context) {
		container = new IFHorizontalContainer(context, false);
		container.setLayoutParams(new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		container.setContent(mainBasePage);
		// Title bar: submit is shown only in WRITE mode. Back confirms through an exit dialog when
		// needSubmit reports pending input and otherwise performs normal back navigation; submit
		// calls doSubmit.
		container.configureTitleBar("", showType == IFReportShowType.WRITE, false, null, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(needSubmit()){
					IFUIMessager.exitDialog(getContext(), "有数据没有提交，确定要离开吗？", (Activity)getContext());
				}else{
					((Activity) getContext()).onBackPressed();
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				doSubmit();
			}
		});
		// The first flag is true only for more than one page. Each button first calls
		// container.setClickToolbar, then asks getOperator() to show pages, filter or collect,
		// respectively.
		container.configureBottomToolBar(totalPages > 1, true, true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				container.setClickToolbar();
				getOperator().showPages();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				container.setClickToolbar();
				getOperator().doFilter();
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				container.setClickToolbar();
				getOperator().doCollection();
			}
		});

		// The collect icon and page indicator come from isFavourite, curPageIndex and totalPages
		// as they stand after initWidget.
		container.configureCollectIcon(isFavourite);
		container.configurePage(curPageIndex, totalPages);
		addView(container);
	}

	@Override
	protected void initLayout(Context context) {
		// Unlike the portrait layout there is no size polling: sub, mainBasePage and the
		// horizontal scroll view take fixed match/wrap parameters, and over-scroll is disabled.
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);
		sub = new LinearLayout(context);
		frozenColLayout = new LinearLayout(context);
		mainBasePage = new IFReportMainBasePage(context);
		int p = IFHelper.dip2px(context, 5);
		mainBasePage.setPadding(p, p, p, p);

		sub.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
		sub.setOrientation(VERTICAL);
		frozenColLayout.setOrientation(VERTICAL);
		frozenColLayout.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
		mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		horizontalScrollView = new IFHorizontalScrollView(context);
		horizontalScrollView.setFillViewport(true);
		horizontalScrollView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
		horizontalScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
	}

	 @Override
	 protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		 // Same page JSON lookup as portrait view mode, but no top toolbar and no bottom phone bar
		 // are added, since the container supplies its own toolbar.
		 JSONArray jsArray = pageContent.optJSONArray("detail");
		 JSONObject pageJSON = jsArray.optJSONObject(0);
		 JSONObject pageInfo = pageJSON.optJSONObject("pageLayoutInfo");
		 initFrozenGridRow(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
		 initFrozenGrid(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
		 initFrozenGridCol(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
		 grid = new IFGrid(context, cx, scope, pageJSON, sessionID, showType, hyperLinkDynamicHandler, this);
		 addGrid();
		 addReportletGrid();
		 initScrollListener();

	 }

	 @Override
	 protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
		 initFrozenGridRow(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
		 initFrozenGrid(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
		 initFrozenGridCol(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
		 grid = new IFGrid(context, cx, scope, pageContent, sessionID, showType, hyperLinkDynamicHandler, this);
		 addGrid();
		 addReportletGrid();
		 initScrollListener();
	 }

	 @Override
	 protected void addReportletGrid() {
		 // mainBasePage gets an IFReportViewMainPane background built from pageBackJSON.
		 // frozenColLayout and sub are then placed side by side in its horizontal orientation, and
		 // the scroll view is registered for horizontal scroll status.
		 mainBasePage.setBackgroundDrawable(new IFReportViewMainPane(pageBackJSON));

		 mainBasePage.addView(frozenColLayout);
		 mainBasePage.addView(sub);
		 mainBasePage.setHorizontalScrollStatusListener(horizontalScrollView);
	 }

	@Override
	public IFReportToolbar getBottomPhoneBar() {
		// The container's toolbar serves as the bottom bar here; bottomPhoneBar is never assigned
		// in this class.
		return container.getToolBar();
	}

	@Override
	public IFReportTitleUI4Phone getTitleUI() {
		// 横屏下没有actionBar的标题栏，返回一个新建的
		return new IFReportTitleUI4Phone(getContext());
	}

	@Override
	public void initWidgetNames(String curWidgetName) {
	    if(grid != null){
	        grid.initReportWidgetName(curWidgetName);
	    }
	}

	@Override
	protected boolean isOrientationPortrait() {
		// Reports landscape, in contrast to the portrait parent.
		return false;
	}

	@Override
	public void setHasFilter(boolean hasFilter) {
		// The toolbar method takes a hide flag, so the filter is hidden when hasFilter is false.
		container.getToolBar().hideFilter(!hasFilter);
	}

	@Override
	public void setHideCollect(boolean hideCollect) {
		// This only ever hides: passing false leaves the collect button as it is.
		if(hideCollect){
			container.getToolBar().hideCollect();
		}
	}
}
