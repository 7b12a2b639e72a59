/*
 * Phone report view: a vertical LinearLayout that reads page JSON and takes over the activity's
 * action bar title view for back and submit handling. It then builds the frozen grids, the main
 * IFGrid and a bottom toolbar. The full constructor runs initParas and initActionBar, then
 * initLayout and initWidget only when this.pageContent holds a value after initParas. When
 * showToolbar is set, initLayout polls the view size through a Handler until a nonzero height
 * arrives, and refreshLayoutParams then sizes mainBasePage and the scroll view from it. The
 * shorter constructors either default isFavourite to false or, when embedded, strip everything but
 * the report content.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.activity.IFWelcome;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalScrollView;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 手机表报
 */
public class IFReportUI4Phone extends IFReportUI {

    /**
     * Custom view of the activity action bar, cached only when it is an IFReportTitleUI4Phone; it
     * stays null otherwise.
     */
    protected IFReportTitleUI4Phone titleUI4Phone;
    
    /**
     * Bottom toolbar, created only for CPT, CPR or NULL node types and null for every other type.
     */
    protected IFReportToolbar bottomPhoneBar;

    /**
     * Top toolbar, assigned where a top toolbar is added; refreshLayoutParams checks it for null
     * before resizing it.
     */
    private IFReportTopToolbar topToolbar;

    /**
     * Marks the report as a favourite, which switches the bottom toolbar's collect icon to the
     * pressed drawable.
     */
    protected boolean isFavourite = false;
    
    public IFReportUI4Phone(Context context) {
        super(context);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                            String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context);
        this.isFavourite = isFavourite;
        // A null pageContent returns right after isFavourite is stored, leaving the view empty
        // with no action bar or layout setup.
        if (pageContent == null) {
            return;
        }
        this.showType = showType;
        initParas(pageContent);
        initActionBar(context);
        // The layout and widgets are built only when initParas left this.pageContent set. The
        // sessionID field is assigned after initWidget, so any code inside initWidget that reads
        // the field sees its earlier value rather than this argument.
        if (this.pageContent != null) {
            initLayout(context);
            initWidget(context, cx, scope, sessionID, hyperLinkDynamicHandler);
            this.sessionID = sessionID;
            // 如果存在分页控件，只有这个控件才能选中
            setReportIndex4Grid();
        }
    }

    /**
     * Embedded constructor: always view mode and never a favourite. After base construction,
     * setInWidget rebuilds the children so only the report body and an optional top toolbar
     * remain.
     */
    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, final JSONObject pageContent, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        this(context, cx, scope, pageContent, sessionID, IFReportShowType.VIEW, hyperLinkDynamicHandler);
        setInWidget(context);
    }

    public IFReportUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                            String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        this(context, cx, scope, pageContent, sessionID, showType, false, hyperLinkDynamicHandler);
    }

    /**
     * 嵌入控件时只保留表报内容
     */
    private void setInWidget(Context context) {

        // The title view lives in the action bar rather than in this layout, so it must be hidden
        // explicitly; removeAllViews below would not reach it.
        if (titleUI4Phone != null) {
            titleUI4Phone.setVisibility(GONE);
        }

        if (bottomPhoneBar != null) {
            bottomPhoneBar.setVisibility(GONE);
        }
        // Every child is removed, then an optional top toolbar and mainBasePage at full size are
        // re-added in that order, so the toolbar sits above the report.
        this.removeAllViews();
        if(showToolbar){
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        if (mainBasePage != null) {
            addView(mainBasePage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void initActionBar(final Context context) {

        // context must be an Activity for this cast.
        actionBar4Report = ((Activity) context).getActionBar();
        if (actionBar4Report != null) {
            actionBar4Report.show();
            View contentView = actionBar4Report.getCustomView();
            if (contentView instanceof IFReportTitleUI4Phone) {
                titleUI4Phone = (IFReportTitleUI4Phone) contentView;
                if(titleUI4Phone!=null){

                    // Back asks for confirmation through an exit dialog when needSubmit reports
                    // pending input; otherwise it performs the activity's normal back navigation.
                    titleUI4Phone.setOnBackListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (needSubmit()) {
                                IFUIMessager.exitDialog(getContext(), "有数据没有提交，确定要离开吗？", (Activity) getContext());
                            } else {
                                ((Activity) getContext()).onBackPressed();
                            }
                        }
                    });

                    titleUI4Phone.setOnSubmitListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            doSubmit();
                        }
                    });
                    // The submit button shows only in WRITE mode.
                    if(showType == IFReportShowType.WRITE){
                        titleUI4Phone.showSubmit();
                    }else{
                        titleUI4Phone.hideSubmit();
                    }
                }
            }
        }
    }

    protected void initLayout(Context context) {
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        // sub, frozenColLayout and mainBasePage are created fresh here, and mainBasePage gets 5dp
        // padding on every side.
        sub = new LinearLayout(context);
        frozenColLayout = new LinearLayout(context);
        mainBasePage = new IFReportMainBasePage(context);
        int p = IFHelper.dip2px(context, 5);
        mainBasePage.setPadding(p, p, p, p);
        // With a toolbar the final size is not yet known, so a Handler polls the layout. On each
        // message with what == 1 it reads the current size and, once the height is nonzero,
        // resizes the children and stops polling. Without a toolbar, sub wraps its width and
        // matches its parent's height (-2 and -1 are WRAP_CONTENT and MATCH_PARENT).
        if (showToolbar) {
            startLayoutPolling(new Handler() {
                public void handleMessage(Message msg) {
                    // 设置高度
                    if (msg.what == 1) {
                        pageHeight = getHeight();
                        pageWidth = getWidth();
                        if (pageHeight != 0) {
                            refreshLayoutParams();
                            stopLayoutPolling();
                        }
                    }
                }
            });
        } else {
            sub.setLayoutParams(new FrameLayout.LayoutParams(-2, -1));
        }
        sub.setOrientation(VERTICAL);
        frozenColLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        frozenColLayout.setOrientation(VERTICAL);
        mainBasePage.setOrientation(LinearLayout.HORIZONTAL);
        mainBasePage.setGravity(Gravity.TOP|Gravity.LEFT);
        mainBasePage.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        horizontalScrollView = new IFHorizontalScrollView(context);
        horizontalScrollView.setFillViewport(true);
        // 默认背景透明
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void initUiWhenView(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Same page JSON lookup as the pad home view: the first "detail" entry and its
        // "pageLayoutInfo".
        JSONArray jsArray = pageContent.optJSONArray("detail");
        JSONObject pageJSON = jsArray.optJSONObject(0);
        JSONObject pageInfo = pageJSON.optJSONObject("pageLayoutInfo");
        if (nodeType.isSameType(IFNodeType.FRM) && showToolbar) {
            IFLogger.info("show toolbar in reportUI");
            topToolbar = new IFReportTopToolbar(context, this);
            addTopToolBar(topToolbar);
        }
        // In this hook the frozen grid is initialized before the frozen column and row, while the
        // write hook starts with the row.
        initFrozenGrid(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        initFrozenGridCol(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        initFrozenGridRow(context, cx, scope, pageInfo, pageJSON, hyperLinkDynamicHandler);
        grid = new IFGrid(context, cx, scope, pageJSON, sessionID, showType, hyperLinkDynamicHandler, this);
        
        addGrid();
        addReportletGrid();
        
        // The bottom toolbar is added only after the grids are attached.
        initBottomPhoneBar(context);

        initScrollListener();
    }

    protected void initBottomPhoneBar(Context context) {
        // Only CPT, CPR and NULL node types get a bottom toolbar. Its page control is hidden for
        // one page or fewer, favourites get the pressed collect drawable, and collect is hidden
        // while IFWelcome.isOutAppUsing is set.
        if (nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR) || nodeType.isSameType(IFNodeType.NULL)) {
            bottomPhoneBar = new IFReportToolbar(context, this);
            if (totalPages <= 1) {
                bottomPhoneBar.hidePage();
            }
            if(isFavourite){
                bottomPhoneBar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
            }
            if(IFWelcome.isOutAppUsing){
            	bottomPhoneBar.hideCollect();
            }
            addToolBar(bottomPhoneBar);
        }
    }
    
    @Override
    protected void initUiWhenWrite(Context context, org.mozilla.javascript.Context cx, Scriptable scope, String sessionID, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        // Write mode passes pageContent directly as both layout info and page JSON, and adds no
        // top toolbar.
        initFrozenGridRow(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGrid(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        initFrozenGridCol(context, cx, scope, pageContent, pageContent, hyperLinkDynamicHandler);
        grid = new IFGrid(context, cx, scope, pageContent, sessionID, showType, hyperLinkDynamicHandler, this);
        addGrid();
        addReportletGrid();
        initBottomPhoneBar(context);
        initScrollListener();
    }

    /**
     * Derives the main page height mh from the polled pageHeight. In portrait it subtracts a 40dp
     * bar, 10dp padding and 3px: at density 2 with pageHeight 1000, mh = 1000 - 80 - 20 - 3 = 897.
     * In landscape pageHeight is used as is. On a pad with a toolbar, both cases are replaced by
     * pageHeight minus 40dp.
     */
    private void refreshLayoutParams() {
    	int padding = IFHelper.dip2px(getContext(), 10);
        int mh;
        if (IFContextManager.isLandScape(getContext())) {
            mh = pageHeight;
        }else{
        	mh = pageHeight - IFHelper.dip2px(getContext(), 40) - padding - 3;
        }
        // 大屏pad模式下是不需要padding的值的
        if(IFContextManager.isPad() && showToolbar){
        	mh = pageHeight - IFHelper.dip2px(getContext(), 40);
        }
        mainBasePage.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mh));
        // "cpt"布局
        if (nodeType.isSameType(IFNodeType.CPT) || nodeType.isSameType(IFNodeType.CPR)) {
            // For CPT/CPR the scroll view is 2 × 5dp shorter than mainBasePage; at density 2 with
            // mh 897 that gives 897 - 20 = 877.
            int pd10 = IFHelper.dip2px(getContext(), 5);
            mh -= 2 * pd10;
            horizontalScrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mh));
        } else if (nodeType.isSameType(IFNodeType.FRM)) {
        	
            // topToolbar is assigned only in initUiWhenView and setInWidget; in write mode it may
            // stay null.
            if (topToolbar != null) {
                // For FRM only the top toolbar is resized, with its width pinned to the polled
                // pageWidth.
                topToolbar.setLayoutParams(new LayoutParams(pageWidth, LayoutParams.WRAP_CONTENT));
            }
        }
    }

    protected void addTopToolBar(IFReportTopToolbar topToolbar) {
        // The top toolbar spans the full width and wraps its height.
        LinearLayout.LayoutParams frozenReportPara = new LinearLayout.LayoutParams(-1, -2);
        addView(topToolbar, frozenReportPara);
    }

    protected void addToolBar(IFReportToolbar toolbar) {
        // The bottom toolbar has a fixed 50dp height at full width.
        LinearLayout.LayoutParams frozenReportPara = new LinearLayout.LayoutParams(-1, IFHelper.dip2px(getContext(), 50));
        addView(toolbar, frozenReportPara);
    }

    /**
     * Sizes this view to width × height and mainBasePage to 10dp less on each axis, with a further
     * 30dp off the height when a toolbar is shown. For example, at density 2 an 800 × 1200 view
     * with a toolbar gives mainBasePage 780 × 1120.
     */
    public void setDimension(int width, int height) {

        int padding = IFHelper.dip2px(getContext(), 10);
        this.setLayoutParams(new LayoutParams(width, height));
        if (mainBasePage != null) {
            if (showToolbar) {
                mainBasePage.setLayoutParams(new LayoutParams(width - padding, height - padding - IFHelper.dip2px(getContext(), 30)));
            } else {
                mainBasePage.setLayoutParams(new LayoutParams(width - padding, height - padding));
            }
        }

        this.measure(width, height);

    }

    @Override
    public IFReportToolbar getBottomPhoneBar() {
        return bottomPhoneBar;
    }

    @Override
    public IFReportTitleUI4Phone getTitleUI() {
        return titleUI4Phone;
    }

    @Override
    protected boolean isOrientationPortrait() {
        // Phone layouts report portrait; the horizontal subclass returns false.
        return true;
    }

	/**
	 * Forwards the current widget name to the grid and does nothing before the grid is built.
	 */
	public void initWidgetNames(String curWidgetName) {
	    if(grid != null){
	        grid.initReportWidgetName(curWidgetName);
	    }
		
	}
}
