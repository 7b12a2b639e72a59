/*
 * Builds a white horizontal bottom toolbar with four equally weighted columns, in this order from
 * the constructor: a page indicator, a filter icon, a collect icon and an annotate icon. When an
 * IFReportUI is supplied, each control's click is routed to that report's operator, or to
 * doAnnotate for the last icon. The setOn…Listener methods replace those handlers afterwards. Page
 * numbers go through getShowNumber, so any value of MAX_PAGE or more is shortened to its first
 * digit plus "..".
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

/**
 * Page column, filter and collect columns can be hidden or shown again at runtime, while the
 * annotate column has no field for its wrapper and stays visible.
 */
public class IFReportToolbar extends LinearLayout implements IFToolBar {

	/**
	 * Threshold at which getShowNumber stops printing the full number.
	 */
	public static final int MAX_PAGE = 100;
	
	private TextView curPage;
	
	private TextView totalPage;
	
	private ImageView filter;
	
	private ImageView collect;
	
	private ImageView annotate;
	
	private LinearLayout pageBaseLayout;
	
	private LinearLayout pageClickLayout;
	
	private LinearLayout collectLayout;
    
    private LinearLayout filterLayout;
	
	/**
	 * Without a report UI, no click handlers are attached and both page labels start empty until
	 * setPageInfo is called.
	 */
	public IFReportToolbar(Context context) {
		this(context, null);
	}
	
	public IFReportToolbar(Context context, final IFReportUI reportUI) {
		super(context);
		setBackgroundColor(Color.WHITE);
		setPadding(3, 0, 3, 0);
		setOrientation(HORIZONTAL);
		// Each init call ends by adding its column to this layout, so this call order is the
		// left-to-right order on screen.
		initPage(context, reportUI);
		initFilter(context, reportUI);
		initCollect(context, reportUI);
		initShare(context, reportUI);
	}
	
	/**
	 * Builds the two 20dp-wide page labels that initPage places side by side. The total label sits
	 * at the bottom left with 3dp bottom padding, so it is set slightly apart from the centred
	 * current number.
	 */
	private void initCurrentTotalPage(Context context, IFReportUI reportUI) {
		int pageContainerWidth = IFHelper.dip2px(context, 20);
		curPage = new TextView(context);
		curPage.setLayoutParams(new ViewGroup.LayoutParams(pageContainerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		curPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		curPage.setTextSize(11);
		if (reportUI != null) {
		    curPage.setText(getShowNumber(reportUI.getCurPageIndex()));
		}
		curPage.setBackgroundColor(Color.TRANSPARENT);
		curPage.setGravity(Gravity.CENTER);
		curPage.setSingleLine();
		// Single line with end ellipsis keeps a long value from wrapping inside the narrow 20dp
		// box.
		curPage.setEllipsize(TextUtils.TruncateAt.END);
		
		totalPage = new TextView(context);
		totalPage.setLayoutParams(new ViewGroup.LayoutParams(pageContainerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		totalPage.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		totalPage.setTextSize(11);
		totalPage.setPadding(0, 0, 0, IFHelper.dip2px(context, 3));
		if (reportUI != null) {
		    totalPage.setText(getShowNumber(reportUI.getTotalPages()));
		}
		totalPage.setBackgroundColor(Color.TRANSPARENT);
        totalPage.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        totalPage.setSingleLine();
        totalPage.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	/**
	 * Wraps both labels in a 35x30dp box with the page background. That box is centred in a click
	 * target that asks the operator to show the page list, and the target is placed in the
	 * weighted column.
	 */
	private void initPage(Context context, IFReportUI reportUI) {
		initCurrentTotalPage(context, reportUI);
		LinearLayout pageInfo = new LinearLayout(context);
		pageInfo.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 35), IFHelper.dip2px(context, 30)));
		pageInfo.setOrientation(LinearLayout.HORIZONTAL);
		pageInfo.setGravity(Gravity.FILL_HORIZONTAL);
		pageInfo.setBackgroundResource(IFResourceUtil.getDrawableId(context, "fr_icon_page"));
		pageInfo.addView(curPage);
		pageInfo.addView(totalPage);

		pageClickLayout = new LinearLayout(context);
		pageClickLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pageClickLayout.setGravity(Gravity.CENTER);
		pageClickLayout.addView(pageInfo);
		
		if (reportUI != null) {
			pageClickLayout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The operator is looked up on every click, so a handler attached before the
					// operator exists does nothing rather than failing.
					if (reportUI.getOperator() != null) {
						reportUI.getOperator().showPages();
					}
				}
			});
		}
		
		pageBaseLayout = new LinearLayout(context);
        addPageInLineLayout(context);
	}
	
	/**
	 * Tapping the filter runs doFilter directly, unless the report still needs a submit. In that
	 * case a confirmation dialog appears first, and its button dismisses the dialog before
	 * filtering.
	 */
	private void initFilter(Context context, final IFReportUI reportUI) {
	    filterLayout = new LinearLayout(context);
		filter = new ImageView(context);
		addImageViewInLineLayout(filterLayout, context, filter, "icon_screen_normal");
		if (reportUI != null) {
			filter.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (reportUI.getOperator() != null) {
						if (reportUI.needSubmit()) {
							IFUIMessager.operation(context, "有数据没有提交，确定要离开吗？", new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									IFUIMessager.dismiss();
									reportUI.getOperator().doFilter();
								}
							});
						} else {
							reportUI.getOperator().doFilter();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Collect clicks are forwarded to the operator's doCollection when an operator is present.
	 */
	private void initCollect(Context context, final IFReportUI reportUI) {
		collectLayout = new LinearLayout(context);
	    collect = new ImageView(context);
		addImageViewInLineLayout(collectLayout, context, collect, "icon_collect_normal");
		if (reportUI != null) {
	        collect.setOnClickListener(new OnClickListener() {
	            
	            @Override
	            public void onClick(View v) {
	                if (reportUI.getOperator() != null) {
						reportUI.getOperator().doCollection();
					}
	            }
	        });
	    }
	}
	
	/**
	 * Builds the last column; its click calls reportUI.doAnnotate with this toolbar's context.
	 */
	private void initShare(Context context, final IFReportUI reportUI) {
		annotate = new ImageView(context);
		LinearLayout lineLayout = new LinearLayout(context); 
		addImageViewInLineLayout(lineLayout, context, annotate, "icon_at_normal");
		if (reportUI != null) {
			annotate.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (reportUI != null) {
						reportUI.doAnnotate(context);
					}
				}
			});
		}
	}
	
	/**
	 * Width 0 with weight 1 makes this column share the toolbar width equally with the three icon
	 * columns.
	 */
	private void addPageInLineLayout(Context context) {
	    pageBaseLayout = new LinearLayout(context);
	    pageBaseLayout.setOrientation(HORIZONTAL);
	    pageBaseLayout.setGravity(Gravity.CENTER);
        pageBaseLayout.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        pageBaseLayout.addView(pageClickLayout);
		
        addView(pageBaseLayout);
	}
	
	/**
	 * Centres the icon in its own weight-1 column and adds that column to the toolbar. Horizontal
	 * padding on each side is half the drawable's minimum width, e.g. a 40px-wide icon gets 20px
	 * on the left and 20px on the right. A missing drawable gets no padding.
	 */
	private void addImageViewInLineLayout(LinearLayout lineLayout, Context context, ImageView imageView, String imageSrc) {
		lineLayout.setOrientation(HORIZONTAL);
		lineLayout.setGravity(Gravity.CENTER);
		lineLayout.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		lineLayout.addView(imageView);
		
		Drawable drawable = IFResourceUtil.getDrawableById(context, imageSrc);
		imageView.setImageDrawable(drawable);
		LayoutParams imageViewPara = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(imageViewPara);
		int iconPadding = drawable == null ? 0 : (int)(drawable.getMinimumWidth() / (float)2);
		imageView.setPadding(iconPadding, 0, iconPadding, 0);
		addView(lineLayout);
	}
	
	/**
	 * Values below 100 are shown in full, e.g. 42 gives "42". Values of 100 or more keep only the
	 * first digit plus "..", e.g. 123 gives "1.." and 5000 gives "5..".
	 */
	private String getShowNumber(int num) {
		String showNum = "" + num;
		if (num >= MAX_PAGE) {
			showNum = showNum.substring(0, 1) + "..";
		}
		return showNum;
	}
	
	/**
	 * Replaces the showPages handler installed in the constructor.
	 */
	public void setOnPageListener(OnClickListener pageListener) {
		pageClickLayout.setOnClickListener(pageListener);
	}
	
	public void setOnFilterListener(OnClickListener filterListener) {
		filter.setOnClickListener(filterListener);
	}
	
	public void setOnCollectListener(OnClickListener onCollectListener) {
		collect.setOnClickListener(onCollectListener);
	}
	
	public void setOnShareListener(OnClickListener onShareListener) {
		annotate.setOnClickListener(onShareListener);
	}
	
	/**
	 * 修改页码信息.
	 * Params: curNum: 页码
	 */
	public void setPageInfo(int curNum, int total) {
		// Both numbers pass through getShowNumber, e.g. setPageInfo(3, 150) shows "3" and "1..".
		curPage.setText(getShowNumber(curNum));
		totalPage.setText(getShowNumber(total));
	}
	
	/**
	 * GONE removes the page column from the weighted layout, so the remaining columns share its
	 * width.
	 */
	public void hidePage() {
	    pageBaseLayout.setVisibility(View.GONE);
	}
	
	public void showPage() {
		if(pageBaseLayout != null) {
		    pageBaseLayout.setVisibility(View.VISIBLE); 
		}
	}

    @Override
    public void setCollectIcon(int resid) {
		if (collect != null) {
		    collect.setImageResource(resid);
		}
    }
	/*
	 * IFToolbar的实现方法
	 */
    @Override
    public void hideSubmit() {
    }
    @Override
    public void hideFilter(boolean hide) {
        // Hiding uses GONE rather than INVISIBLE, so the other columns widen to fill the space.
        if (hide) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void hideCollect() {
        collectLayout.setVisibility(View.GONE);
    }
    public void showCollect(){
        collectLayout.setVisibility(View.VISIBLE);
    }
}
