/*
 * Builds a 50dp white report toolbar as a FrameLayout of stacked full-size layers. The layers are
 * a hidden main-menu icon, a centered title with a 1dp gray bottom line, a back area (icon, "返回"
 * text and a hidden "关闭" text), and a right-aligned row of tools: submit, page indicator, filter,
 * collect and share. initUI fixes the build order. initLayout must create the title and backLayout
 * before they are attached, initCloseButton needs backLayout to exist, and initButton must create
 * the tools before they are added. Public methods then attach listeners, set the title and page
 * numbers, and show or hide single parts.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFToolbarRight extends FrameLayout implements IFToolBar {
    private LinearLayout backLayout;
    private TextView close;

    private ImageView toMain;
    private TextView title;
    private ImageView submit;
    private LinearLayout pageLayout;
    /**
     * These two texts sit inside the page background and are written only by setPageStatus.
     */
    private TextView curPage;
    private TextView totalPage;
    private ImageView filter;
    private ImageView collect;
    private ImageView share;


    public IFToolbarRight(Context context) {
        super(context);
        initUI(context);
    }

    private void initUI(Context context) {
        // Full width and 50dp tall. Every layer below fills this frame, so the layers overlap and
        // their gravity places the contents.
        this.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
        this.setBackgroundColor(Color.WHITE);

        LinearLayout titleLayout = new LinearLayout(context);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleLayout.setOrientation(LinearLayout.VERTICAL);
        // Bottom gravity keeps the 1dp line at the bottom edge, and the MATCH_PARENT title takes
        // the height above it.
        titleLayout.setGravity(Gravity.BOTTOM);

        // initLayout must run here: it creates title and backLayout, which are used just below. It
        // also adds the toMain layer to this frame first, so that layer lies beneath the title.
        initLayout(context);
        titleLayout.addView(title);

        ImageView line = new ImageView(context);
        line.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 1)));
        line.setBackgroundColor(Color.GRAY);
        titleLayout.addView(line);

        this.addView(titleLayout);
        // backLayout is added after titleLayout, so it draws above the title and receives taps on
        // its left area first.
        this.addView(backLayout);

        ImageView backIcon = new ImageView(context);
        LinearLayout.LayoutParams backParams;
        backParams = new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 50),
                IFHelper.dip2px(context, 40));
        // The icon slot is 50x40dp; 9dp of padding at the top and bottom leaves 22dp for the
        // image.
        backIcon.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        backIcon.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));
        backLayout.addView(backIcon, backParams);

        TextView back = new TextView(context);
        back.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        back.setTextSize(17);
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER_VERTICAL);
        back.setText("返回");
        backLayout.addView(back);

        // Close is added after the back icon and text, so when shown it appears to their right
        // inside the same back area.
        initCloseButton();

        LinearLayout toolsLayout = new LinearLayout(context);
        toolsLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        toolsLayout.setOrientation(LinearLayout.HORIZONTAL);
        toolsLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        // The tools row is the topmost layer. Since it is not clickable, taps outside its icons
        // fall through to the back area and title beneath.
        this.addView(toolsLayout);
        initButton(context);
        // The order of addView sets the left-to-right order: submit, page, filter, collect, share.
        toolsLayout.addView(submit);
        toolsLayout.addView(pageLayout);
        toolsLayout.addView(filter);
        toolsLayout.addView(collect);
        toolsLayout.addView(share);
    }

    private void initCloseButton() {
        close = new TextView(getContext());
        close.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        close.setTextSize(17);
        close.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        close.setGravity(Gravity.CENTER_VERTICAL);
        close.setText("关闭");
        close.setVisibility(View.GONE);
        // Close has its own listener, so a tap on it runs cleanDrilledActivity instead of the
        // listener attached to backLayout.
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                IFContextManager.cleanDrilledActivity();
            }
        });
        backLayout.addView(close);
    }

    /**
     * 设置报表title的UI，包括返回按钮和title
     *
     * @param context Context
     */
    private void initLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        toMain = new ImageView(context);
        toMain.setLayoutParams(new LinearLayout.LayoutParams(
                IFHelper.dip2px(context, 40),
                LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER);
        toMain.setImageResource(IFResourceUtil.getDrawableId(context, "icon_contents_normal"));
        // The main-menu icon stays hidden until activeToMain shows it.
        toMain.setVisibility(View.GONE);
        layout.addView(toMain);
        this.addView(layout);

        title = new TextView(context);
        title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(17);
        title.setGravity(Gravity.CENTER);

        backLayout = new LinearLayout(context);
        backLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        backLayout.setOrientation(LinearLayout.HORIZONTAL);
        backLayout.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void initButton(Context context) {
        LinearLayout.LayoutParams backParams;

        submit = new ImageView(context);
        // Each tool slot is 30dp doubled, i.e. 60dp wide. Submit's 18dp left and 15dp right
        // padding leave 27dp for its image.
        backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT);
        submit.setLayoutParams(backParams);
        submit.setPadding(IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));
        submit.setImageResource(IFResourceUtil.getDrawableId(context, "icon_only_press"));

        initPage(context);

        filter = new ImageView(context);
        backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT);
        filter.setLayoutParams(backParams);
        filter.setImageResource(IFResourceUtil.getDrawableId(context, "icon_screen_normal"));
        filter.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));

        collect = new ImageView(context);
        backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT);
        collect.setLayoutParams(backParams);
        collect.setImageResource(IFResourceUtil.getDrawableId(context, "icon_collect_normal"));
        collect.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5));

        share = new ImageView(context);
        backParams = new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT);
        share.setLayoutParams(backParams);
        share.setImageResource(IFResourceUtil.getDrawableId(context, "icon_at_normal"));
        // Share has 18dp of right padding, mirroring submit's left padding at the other end of the
        // row.
        share.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 18), IFHelper.dip2px(context, 5));

    }

    private void initPage(Context context) {
        pageLayout = new LinearLayout(context);
        // The page indicator uses the same 60dp slot, with 5dp of padding on each side.
        pageLayout.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 30) * 2, LayoutParams.WRAP_CONTENT));
        pageLayout.setPadding(IFHelper.dip2px(context, 5), 0, IFHelper.dip2px(context, 5), 0);
        pageLayout.setGravity(Gravity.FILL_HORIZONTAL);
        // The indicator starts non-clickable. setOnPageChooserListener makes it clickable, because
        // View.setOnClickListener marks a view clickable.
        pageLayout.setClickable(false);

        LinearLayout page = new LinearLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 35), IFHelper.dip2px(context, 30)));
        page.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_icon_page"));
        page.setGravity(Gravity.CENTER);
        page.setOrientation(LinearLayout.HORIZONTAL);
        // This second setGravity replaces the CENTER set two lines above, so FILL_HORIZONTAL is
        // what takes effect.
        page.setGravity(Gravity.FILL_HORIZONTAL);

        final int textWidth = IFHelper.dip2px(context, 20);
        curPage = new TextView(context);
        curPage.setLayoutParams(new ViewGroup.LayoutParams(textWidth, LayoutParams.MATCH_PARENT));
        curPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        curPage.setTextSize(11);
        curPage.setBackgroundColor(Color.TRANSPARENT);
        curPage.setGravity(Gravity.CENTER);

        totalPage = new TextView(context);
        totalPage.setLayoutParams(new ViewGroup.LayoutParams(textWidth, LayoutParams.MATCH_PARENT));
        totalPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        totalPage.setTextSize(11);
        totalPage.setPadding(0, 0, 0, IFHelper.dip2px(context, 3));
        totalPage.setBackgroundColor(Color.TRANSPARENT);
        // Total is aligned bottom-left with 3dp of bottom padding, so it sits lower than the
        // centered current page number.
        totalPage.setGravity(Gravity.BOTTOM | Gravity.LEFT);

        page.addView(curPage);
        page.addView(totalPage);

        pageLayout.addView(page);
    }

    public void setOnBackListener(OnClickListener onBackListener) {
        this.backLayout.setOnClickListener(onBackListener);
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    public void setOnSubmitListener(OnClickListener onSubmitListener) {
        this.submit.setOnClickListener(onSubmitListener);
    }

    /**
     * Numbers are written as decimal text, e.g. (3, 12) shows "3" and "12". Only curPage is
     * checked because initPage creates both views together.
     */
    public void setPageStatus(int current, int total) {
        if (curPage != null) {
            this.curPage.setText("" + current);
            this.totalPage.setText("" + total);
        }
    }

    public void setOnPageChooserListener(OnClickListener onPageChooserListener) {
        // The listener covers the whole 60dp indicator slot, not just the numbers.
        this.pageLayout.setOnClickListener(onPageChooserListener);
    }

    public void setOnFilterListener(OnClickListener onFilterListener) {
        this.filter.setOnClickListener(onFilterListener);
    }

    public void setOnCollectListener(OnClickListener onCollectListener) {
        this.collect.setOnClickListener(onCollectListener);
    }

    public void setOnShareListener(OnClickListener onShareListener) {
        this.share.setOnClickListener(onShareListener);
    }

    /**
     * Returns the collect view itself, so callers can change it beyond what setCollectIcon allows.
     */
    public ImageView getCollect() {
        return this.collect;
    }

    @Override
    public void setCollectIcon(int resid) {
        collect.setImageResource(resid);
    }

    @Override
    public void hideFilter(boolean show) {
        // true hides the filter with GONE; false shows it.
        if (show) {
            this.filter.setVisibility(GONE);
        } else {
            this.filter.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hideCollect() {
        this.collect.setVisibility(GONE);
    }

    public void hideBack() {
        // Hiding backLayout also hides the close text, since close lives inside it.
        backLayout.setVisibility(GONE);
    }

    public void hidePage() {
        pageLayout.setVisibility(GONE);
    }

    public void showSubmit() {
        submit.setVisibility(View.VISIBLE);
    }

    public void showPage() {
        pageLayout.setVisibility(View.VISIBLE);
    }

    public void showShare() {
        share.setVisibility(VISIBLE);
    }

    public void showFilter() {
        filter.setVisibility(View.VISIBLE);
    }

    public void showClose() {
        // Shows the close text next to "返回"; it only takes effect while backLayout is visible.
        if (close != null) {
            close.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideSubmit() {
        submit.setVisibility(View.GONE);
    }

    /**
     * 含有主目录按钮
     */
    public void activeToMain() {
        toMain.setVisibility(View.VISIBLE);
    }

    public void hideToolIcons() {
        // Each of the five right-side tools is hidden if it exists; the back area, title and
        // main-menu icon are left unchanged.
        if (submit != null) {
            submit.setVisibility(View.GONE);
        }
        if (pageLayout != null) {
            pageLayout.setVisibility(View.GONE);
        }
        if (collect != null) {
            collect.setVisibility(View.GONE);
        }
        if (share != null) {
            share.setVisibility(View.GONE);
        }
        if (filter != null) {
            filter.setVisibility(View.GONE);
        }
    }

    public void showCollect() {
        if (collect != null) {
            collect.setVisibility(View.VISIBLE);
        }
    }


    public void setOnToMainListener(OnClickListener onToMainListener) {
        this.toMain.setOnClickListener(onToMainListener);
    }

    /**
     * 设置工具栏的页数选择器为不可用状态
     */
    public void setPageViewDisabled() {
        // A disabled view consumes taps without running its click listener. No method here enables
        // it again.
        pageLayout.setEnabled(false);
    }
}
