package com.fr.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.report.IFReportToolbar;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

/**
 * A report page or form on a phone held sideways, where there is no action bar: its own title bar
 * at the top and the toolbar (pages, filter, collect) at the bottom, over the content. For a report
 * the two bars come and go with a tap on the page, and go after a toolbar action; a form keeps
 * them.
 */
public class IFHorizontalContainer extends FrameLayout {

	private static final int BAR_HEIGHT = 50;

	private final boolean isForm;
	private final IFReportTitleUI4Phone titleBar;
	private final IFReportToolbar toolBar;
	private final GestureDetector tapDetector;
	private View content;

	public IFHorizontalContainer(Context context, boolean isForm) {
		super(context);
		this.isForm = isForm;
		setBackgroundColor(Color.WHITE);
		int barHeight = IFHelper.dip2px(context, BAR_HEIGHT);

		titleBar = new IFReportTitleUI4Phone(context);
		titleBar.hideSubmit();
		addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.TOP));

		toolBar = new IFReportToolbar(context);
		addView(toolBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight, Gravity.BOTTOM));

		tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (!IFHorizontalContainer.this.isForm) {
					setBarsVisible(titleBar.getVisibility() != VISIBLE);
				}
				return false;
			}
		});
	}

	/**
	 * The page or form shown under the bars; a form's content starts below the title bar and ends
	 * above the toolbar.
	 */
	public void setContent(View content) {
		if (this.content != null) {
			removeView(this.content);
		}
		this.content = content;
		if (content == null) {
			return;
		}
		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		if (isForm) {
			params.topMargin = IFHelper.dip2px(getContext(), BAR_HEIGHT);
			params.bottomMargin = IFHelper.dip2px(getContext(), BAR_HEIGHT);
		}
		addView(content, 0, params);
	}

	public void setTitle(String title) {
		titleBar.setTitleText(title);
	}

	/**
	 * @param showSubmit   offer the submit button (fill-in reports)
	 * @param showToMain   offer the button to the main page instead of back
	 * @param toMainListener what that button does
	 * @param backListener what back does
	 * @param submitListener what submit does
	 */
	public void configureTitleBar(String title, boolean showSubmit, boolean showToMain, OnClickListener toMainListener,
			OnClickListener backListener, OnClickListener submitListener) {
		titleBar.setTitleText(title);
		if (showSubmit) {
			titleBar.showSubmit();
			if (submitListener != null) {
				titleBar.setOnSubmitListener(submitListener);
			}
		} else {
			titleBar.hideSubmit();
		}
		if (showToMain) {
			titleBar.hideBack();
			titleBar.activeToMain();
			if (toMainListener != null) {
				titleBar.setOnToMainClickListener(toMainListener);
			}
		}
		if (backListener != null) {
			titleBar.setOnBackListener(backListener);
		}
	}

	/**
	 * Which toolbar buttons show, and what they do (null keeps a button without action).
	 */
	public void configureBottomToolBar(boolean showPage, boolean showFilter, boolean showCollect, OnClickListener pageListener,
			OnClickListener filterListener, OnClickListener collectListener) {
		if (showPage) {
			toolBar.showPage();
		} else {
			toolBar.hidePage();
		}
		toolBar.hideFilter(!showFilter);
		if (showCollect) {
			toolBar.showCollect();
		} else {
			toolBar.hideCollect();
		}
		if (pageListener != null) {
			toolBar.setOnPageListener(pageListener);
		}
		if (filterListener != null) {
			toolBar.setOnFilterListener(filterListener);
		}
		if (collectListener != null) {
			toolBar.setOnCollectListener(collectListener);
		}
	}

	public void configureCollectIcon(boolean isFavourite) {
		toolBar.setCollectIcon(IFResourceUtil.getDrawableId(getContext(), isFavourite ? "icon_collect_press" : "icon_collect_normal"));
	}

	public void configurePage(int currentPage, int totalPages) {
		toolBar.setPageInfo(currentPage, totalPages);
	}

	public IFReportToolbar getToolBar() {
		return toolBar;
	}

	public void showClose() {
		titleBar.showClose();
	}

	/**
	 * A toolbar button was used: the bars of a report page step aside.
	 */
	public void setClickToolbar() {
		if (!isForm) {
			setBarsVisible(false);
		}
	}

	private void setBarsVisible(boolean visible) {
		titleBar.setVisibility(visible ? VISIBLE : GONE);
		toolBar.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// only watches for taps; the content keeps its touches
		tapDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}
}
