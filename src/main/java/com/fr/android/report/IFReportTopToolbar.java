/*
 * Shows a 30dp-high, right-aligned strip with a "current/total" page label followed by two arrow
 * buttons, all bound to one IFReportUI. The label opens the page list, and the arrows call the
 * operator's doLastPage and doNextPage. The report UI must be non-null, because the constructor
 * reads its page counts and every click handler uses it.
 */
package com.fr.android.report;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFReportTopToolbar extends LinearLayout {

    /**
     * Supplies the page counts for the label and the operator that clicks are sent to.
     */
    private IFReportUI reportUI;

    private TextView pageInfo;

    private ImageView toLastPage;

    private ImageView toNextPage;

    public IFReportTopToolbar(Context c, IFReportUI reportUI) {
        super(c);
        this.reportUI = reportUI;
        // Height is fixed at 30dp to match the 30dp square children.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(c,30)));
        setBackgroundColor(Color.TRANSPARENT);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.RIGHT);
        // Layout must run first, since initListener attaches handlers to the views it creates.
        initLayout(c);
        initListener(c);
    }
    
    private void initLayout(Context context){
        pageInfo = new TextView(context);
        pageInfo.setLayoutParams(new LayoutParams(IFHelper.dip2px(context,30), IFHelper.dip2px(context, 30)));
        // Text is built once here from the current index and total, e.g. index 2 of 7 gives "2/7".
        pageInfo.setText(reportUI.getCurPageIndex()+"/"+reportUI.getTotalPages());
        pageInfo.setGravity(Gravity.CENTER);
        pageInfo.setTextSize(17);
        
        toLastPage = new ImageView(context);
        toLastPage.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context,  30)));
        Drawable leftDrawable = IFResourceUtil.getDrawableById(context, "icon_left_normal");
        toLastPage.setImageDrawable(leftDrawable);
		// 7dp padding on every side of the 30dp box leaves a 16dp area for the arrow icon.
		toLastPage.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        
        toNextPage = new ImageView(context);
        toNextPage.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 30), IFHelper.dip2px(context, 30)));
        Drawable rightDrawable = IFResourceUtil.getDrawableById(context, "icon_right_normal");
        toNextPage.setImageDrawable(rightDrawable);
		toNextPage.setPadding(IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 7));
        
        addView(pageInfo);
        addView(toLastPage);
        addView(toNextPage);
    }
    
    private void initListener(Context context){
    	pageInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                // Each handler checks the operator at click time and ignores the click while none
                // is set.
                if(reportUI.getOperator()!=null){
				    reportUI.getOperator().showPages();
                }
			}
		});
    	
        toLastPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reportUI.getOperator()!=null){
                    reportUI.getOperator().doLastPage();
                }
            }
        });

        toNextPage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(reportUI.getOperator()!=null){
                    // The current total page count is passed along with the next-page request.
                    reportUI.getOperator().doNextPage(reportUI.getTotalPages());
                }
            }
        });
    }
}
