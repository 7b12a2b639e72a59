/*
 * Lays out a report for tablets in landscape, with the title, page, filter, collect, share and
 * submit controls on the activity's action bar. Setup runs only when options are given. Parameters
 * are parsed and the action bar is configured first, and the grid layout is built only if page
 * content exists after parsing. Two content paths exist: view mode takes its page from the first
 * entry of the "detail" array, and write mode uses the page content itself. Both paths add
 * optional frozen row, corner and column grids before the main IFGrid. When the toolbar is shown,
 * the main page's height is fixed once the view's real height becomes known.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarRight;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFReportUI4Pad extends IFReportUI {

    /**
     * Created only for FRM nodes when showToolbar is set, so it may stay null.
     */
    protected IFReportTopToolbar topToolbar;

    /**
     * Taken from the action bar's custom view in initActionBar, and null when the activity has no
     * action bar.
     */
    protected IFToolbarRight toolbarRight;

    private boolean isFavourite;

    /**
     * @param context 上下文
     * @param jsCx 设置报表界面的JS上下文.
     * @param parentScope 设置报表界面的JS上下文的scope.
     * @param options json 来自服务端
     * @param sessionID session ID, 从启动参数中得到
     */
    public IFReportUI4Pad(Context context,
                          org.mozilla.javascript.Context jsCx,
                          Scriptable parentScope,
                          JSONObject options,
                          String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Delegates with isFavourite set to false.
        this(context, jsCx, parentScope, options, sessionID, showType, false, hyperLinkDynamicHandler);
    }

    /**
     * @param isFavourite 是否是收藏文件
     */
    public IFReportUI4Pad(Context context,
                          org.mozilla.javascript.Context jsCx,
                          Scriptable parentScope,
                          JSONObject options,
                          String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // A null options object leaves the view empty with no fields set.
        super(context);
        if(options != null) {
            this.showType = showType;
            this.isFavourite = isFavourite;
            this.sessionID = sessionID;
            // Parsing comes before the action bar, whose page status, title and submit button read
            // values such as totalPages, nodeTitle and showType.
            this.initParas(options);
		    this.initActionBar(context);
            if(pageContent != null) {
            	this.initLayout(context);
                this.initWidget(context, jsCx, parentScope, sessionID, hyperLinkDynamicHandler);
                this.setReportIndex4Grid();
            }
        }
    }

    /**
     * 子类可覆盖此方法设置布局
     * @param context
     */
    protected void initLayout(Context context){
    	// Rebuilds the layout containers on every call, so it must run before initWidget adds
    	// views into them.
    	this.setOrientation(VERTICAL);
    	this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        mainBasePage = new IFReportMainBasePage(context);
        int padding = IFHelper.dip2px(context, 5);
        mainBasePage.setPadding(padding, padding, padding, padding);
        // Height is zero until the view is laid out, so the handler keeps reading getHeight on
        // each polling message (what == 1). On the first nonzero value it fixes the main page to
        // that height and stops polling.
        if(showToolbar){
        	// 轮询直到控件高度可用后再刷新布局
        	final Handler myHandler = new Handler(){
        		@Override
            	public void handleMessage(Message msg) {
        			if(msg.what == 1){
        				pageHeight = getHeight();
        				pageWidth = getWidth();
        				if(pageHeight != 0){
        					refreshLayoutParams();
        					stopLayoutPolling();
        				}
        			}
        		}
        	};
        	startLayoutPolling(myHandler);
        }else{
            mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        sub.setOrientation(VERTICAL);
        frozenColLayout.setOrientation(VERTICAL);
		frozenColLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mainBasePage.setOrientation(HORIZONTAL);
        mainBasePage.setGravity(Gravity.TOP | Gravity.LEFT);
        // These parameters replace those set just above; for the toolbar case the measured height
        // is applied later by refreshLayoutParams.
        mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        horizontalScrollView = new IFHorizontalScrollView(context);
        horizontalScrollView.setFillViewport(true);
        this.setBackgroundColor(Color.TRANSPARENT);
    }
    
    protected void refreshLayoutParams(){
    	// Uses the pixel height captured by the polling handler, which keeps the main page from
    	// growing beyond the visible area.
    	mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pageHeight));
    }

    /**
     * pageContent must hold a "detail" array whose first element is an object, because pageData
     * and pageInfo are used without null checks. Frozen parts are built before the main grid, and
     * addGrid runs before addReportletGrid.
     */
    protected void initUiWhenView(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler){
        JSONArray details = pageContent.optJSONArray("detail");
        JSONObject pageData = details.optJSONObject(0);
        JSONObject pageInfo = pageData.optJSONObject("pageLayoutInfo"); 
        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar == true) {
        	IFLogger.info("show toolbar in reportUI");
			topToolbar = new IFReportTopToolbar(context, this);
			this.addTopToolBar(topToolbar);
        }
        initFrozenGridRow(context, jsCx, parentScope, pageInfo, pageData, hyperLinkDynamicHandler);
        initFrozenGrid(context, jsCx, parentScope, pageInfo, pageData, hyperLinkDynamicHandler);
        initFrozenGridCol(context, jsCx, parentScope, pageInfo, pageData, hyperLinkDynamicHandler);
        grid = new IFGrid(context, jsCx, parentScope, pageData, sessionID, showType, hyperLinkDynamicHandler, this);
        addGrid();
        addReportletGrid();
        initScrollListener();
    }

    /**
     * Write mode has no "detail" wrapper, so pageContent serves as both layout info and page data.
     */
    protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
    	if (nodeType.isSameType(IFNodeType.FRM) && showToolbar == true) {
			IFLogger.info("show toolbar in reportUI");
			topToolbar = new IFReportTopToolbar(context, this);
			this.addTopToolBar(topToolbar);
        }
        initFrozenGridRow(context, jsCx, parentScope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGrid(context, jsCx, parentScope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGridCol(context, jsCx, parentScope, pageContent, pageContent, hyperLinkDynamicHandler);
        grid = new IFGrid(context, jsCx, parentScope, pageContent, sessionID, showType, hyperLinkDynamicHandler, this);
        addGrid();
        addReportletGrid();
        initScrollListener();
    }
    

    protected void addTopToolBar(IFReportTopToolbar topToolbar){
    	// Uses a 40dp height for the top toolbar here, replacing the 30dp parameters it set on
    	// itself.
    	LayoutParams topToolbarPara = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(),40));
        addView(topToolbar, topToolbarPara);
    }
    
    /**
     * Mirrors the phone toolbar's filter rule: with unsubmitted data, the user must confirm in a
     * dialog before doFilter runs.
     */
    protected void initFilter() {
		toolbarRight.setOnFilterListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (operator != null) {
					if(IFReportUI4Pad.this.needSubmit()) {
							IFUIMessager.operation(getContext(), "有数据没有提交，确定要离开吗？", new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										IFUIMessager.dismiss();
										operator.doFilter();
									}
								});
					} else {
						operator.doFilter();
					}
				}
			}
		});
	}

	/**
     * 获取底部toolBar
     * @return
     */
    public IFToolBar getBottomPhoneBar() {
        // Returns the same action-bar toolbar as getTitleUI, or null when no action bar exists.
        return toolbarRight;
    }

    /**
     * Actionbar
     * @param context
     */
	@SuppressWarnings("deprecation")
	protected void initActionBar(final Context context) {

        // The context must be an Activity or the cast throws, and the action bar's custom view
        // must be an IFToolbarRight.
        actionBar4Report = ((Activity)context).getActionBar();
		if(actionBar4Report != null){
			toolbarRight = (IFToolbarRight)actionBar4Report.getCustomView();
            toolbarRight.showShare();
            toolbarRight.showCollect();
			// A favourite report starts with the pressed collect icon.
			if (isFavourite) {
				toolbarRight.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
			}
			toolbarRight.setOnBackListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					doBack();
				}
			});
            toolbarRight.setPageStatus(curPageIndex, totalPages);
            toolbarRight.setOnPageChooserListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
					operator.showPages();

                }
            });
			if(IFStringUtils.isNotEmpty(nodeTitle)){
				toolbarRight.setTitle(nodeTitle);
			}
			// The page chooser is shown only for reports of two or more pages, e.g. totalPages 1
			// leaves it as the toolbar set it.
			if(totalPages > 1){
				toolbarRight.showPage();
			}

			// Filter, collect, share and submit handlers are attached before the bar is shown.
			initActions(context);

			actionBar4Report.show();
		}
    }

	protected void initActions(final Context context){
		initFilter();
        toolbarRight.setOnCollectListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (operator != null) {
					operator.doCollection();
				}

			}
		});

		toolbarRight.setOnShareListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Draws the main page into an ARGB_4444 bitmap sized by IFUIHelper, with the
				// toolbar height passed for the height. The bitmap is saved as the share picture
				// and then recycled, so createSharePicture must be done with it when it returns.
				// The horizontal share screen is opened afterwards.
				if (mainBasePage != null) {
					Bitmap bitmap = Bitmap.createBitmap(IFUIHelper.getShareWidth(context, 0), IFUIHelper.getShareHeight(context,
							toolbarRight.getHeight()), Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(bitmap);
					mainBasePage.draw(canvas);
					IFFileDealer.createSharePicture(context, bitmap);
					bitmap.recycle();
					Intent intent = new Intent();
					intent.setClass(context, IFShareActivityHorizontal.class);
					context.startActivity(intent);
				}
			}
		});

		toolbarRight.setOnSubmitListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				doSubmit();
			}
		});

		// The submit handler is always set, but the button is shown only in WRITE mode.
		if(showType == IFReportShowType.WRITE) {
			toolbarRight.showSubmit();
		}
	}

	public View getTitleUI(){
		return toolbarRight;
	}

    @Override
    protected boolean isOrientationPortrait() {
        // Always reports landscape for the tablet layout.
        return false;
    }
}
