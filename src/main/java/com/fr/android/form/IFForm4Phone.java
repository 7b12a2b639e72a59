/*
 * Builds the portrait phone view of a form from its JSON. The view has a title bar on top, then a
 * draw area holding a vertical column of layouts created from each "items" entry's "el" object,
 * then a toolbar at the bottom, plus a linkage bubble at the lower right. The constructor sets the
 * order: initLayout first calls addTitleUI and initToolBars, so title and toolbar exist before
 * they are placed or hidden by checkOrientation, and then initBubble adds the bubble. Toolbar and
 * bubble clicks go through formHandler, which setHandler sets, and the bubble's pending widgets
 * are also handed to the hosting IFFormActivity.
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.activity.IFWelcome;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFForm4Phone extends IFForm {
	protected IFReportTitleUI4Phone title;		// 标题栏
	protected IFToolbarCenter toolbar;
	
	public IFForm4Phone(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope,
			JSONObject formJSON, String sessionID, boolean isFavourite) {
		super(context);
		this.isFavourite = isFavourite;
		this.sessionID = sessionID;
		this.jsCx = jsCx;
		this.scope = scope;
		// With a null formJSON no child views are created, so title, toolbar and bubble stay null.
		if(formJSON != null) {
			setBackgroundColor(Color.WHITE);
			initLayout(context, formJSON);
			initBubble(context);
		}
	}
	
	@Override
	public void setTitle(String titleText) {
		title.setTitleText(titleText);
	}

	@Override
	public void showClose() {
		title.showClose();
	}

	@Override
	protected boolean isOrientationPortrait() {
		return true;
	}
	
	protected void initLayout(Context context, JSONObject formJSON) {
		LinearLayout content = new LinearLayout(context);
		content.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		content.setOrientation(LinearLayout.VERTICAL);
		// addTitleUI must run before title is added to content here; subclasses replace the title
		// bar by overriding it.
		addTitleUI(context);
		content.addView(title);
		drawArea = new LinearLayout(context);
		drawArea.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		
		// The toolbar is created before the loop because it is appended to main after all layouts,
		// and checkOrientation may hide it.
		initToolBars(context);
		// Screen metrics are read through the Activity's window manager, so context must be an
		// Activity; only heightPixels is used, to size each layout.
		DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		main = new LinearLayout(context);
		main.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		main.setOrientation(LinearLayout.VERTICAL);
		JSONArray itemsJSON = formJSON.optJSONArray("items");
		JSONObject layoutJSON = null;
		if (itemsJSON != null) {
			for (int i = 0; i < itemsJSON.length(); i++) {
				layoutJSON = itemsJSON.optJSONObject(i).optJSONObject("el");
				// A missing "el" in any item sends the whole form to oldFromCompat and returns at
				// once. The title, toolbar and draw area built above are then never attached, and
				// checkOrientation does not run.
				if(layoutJSON == null) {
					oldFromCompat(formJSON);
					return;
				} else {
					// keepIfNull keeps the previous newLayout when the factory returns null.
					newLayout = keepIfNull(IFWidgetFactory.createLayout(context, jsCx, scope, layoutJSON, sessionID), newLayout);
					// If creation failed, newLayout is either null (on the first item) or the
					// layout already added on an earlier pass. In the second case getParent is
					// non-null, and skipping avoids adding the same view twice, which Android
					// rejects with an IllegalStateException.
					if(newLayout == null || newLayout.getParent() != null) continue; //防止layout为null时 整个报表都无法显示
					// Each layout gets the display height less dip2px(context, 130); e.g. a
					// 1920-pixel display with dip2px giving 390 leaves 1530 pixels.
					newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayMetrics.heightPixels - IFHelper.dip2px(context, 130)));
					newLayout.setHandler(this);
					main.addView(newLayout);
				}
			}
			
			// Added after every layout, so the toolbar sits at the bottom of the column.
			main.addView(toolbar);
			drawArea.addView(main);
			content.addView(drawArea);
			addView(content);
			// Runs last because it changes the visibility of title and toolbar and the height of
			// newLayout, all of which must exist by now.
			checkOrientation(context);
		}
	}

	/**
	 * Returns created unless it is null, and otherwise previous unchanged; e.g. (null, L) gives L
	 * and (M, L) gives M.
	 */
	private static <T> T keepIfNull(T created, T previous) {
		return created != null ? created : previous;
	}

	/**
	 * Builds the 50 dp toolbar and wires its buttons. The filter and collect listeners read
	 * formHandler, so setHandler must be called before they are tapped.
	 */
	protected void initToolBars(Context context) {
		toolbar = new IFToolbarCenter(context);
		toolbar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));

		toolbar.setOnFilterListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formHandler.doShowParameter();
			}
		});
		// A favourite form starts with the pressed collect icon.
		if (isFavourite) {
			toolbar.setCollectIcon(IFResourceUtil.getDrawableId(context, "icon_collect_press"));
		}
		toolbar.setOnCollectListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				formHandler.doCollect();
			}
		});

		toolbar.setOnShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goToShare4Phone();
			}
		});
		if (IFWelcome.isOutAppUsing) //外部应用使用时不显示 “收藏” icon
			toolbar.hideCollect();
	}

	/**
	 * Hides the toolbar while drawArea is handed to IFUIHelper.doShareScreen, then shows it again
	 * after the call returns; the share height is derived from the title bar's current height.
	 * When drawArea is null, as after a null formJSON, nothing happens.
	 */
	protected void goToShare4Phone() {
        if (drawArea != null) {
            toolbar.setVisibility(GONE);
            drawArea.postInvalidate();
			Context context = getContext();
			int width = IFUIHelper.getShareWidth(context, 0);
			int height = IFUIHelper.getShareHeight(context, title.getHeight());
			IFUIHelper.doShareScreen(width, height, context, drawArea);
			toolbar.setVisibility(VISIBLE);
		}
	}
	
	// 联动控件提示气泡
	protected void initBubble(Context context) {
		LinearLayout bubbleLayout = new LinearLayout(context);
		bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bubbleLayout.setOrientation(LinearLayout.VERTICAL);
		// The 50 dp bottom padding equals the toolbar height, which keeps the bubble above the
		// toolbar at the lower right.
		bubbleLayout.setPadding(0, 0, IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 50));
		bubbleLayout.setHorizontalGravity(Gravity.RIGHT);
		bubbleLayout.setVerticalGravity(Gravity.BOTTOM);

		bubble = new TextView(context);
		bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
		bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
		bubble.setTextSize(17);
		bubble.setTextColor(Color.WHITE);
		bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
		// Stays hidden until doMakeNotificationBubble receives a non-empty list.
		bubble.setVisibility(GONE);

		bubbleLayout.addView(bubble);
		addView(bubbleLayout);
	}
	
	/**
	 * In landscape both bars are hidden, and newLayout's existing layout params are changed in
	 * place to a fixed height of 700 pixels; in portrait nothing changes.
	 */
	protected void checkOrientation(Context context) {
		int orientation = context.getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			title.setVisibility(GONE);
			toolbar.setVisibility(GONE);
			if (newLayout != null) {
				ViewGroup.LayoutParams params = newLayout.getLayoutParams();
				params.height = 700;
			}
		}
	}

	/**
	 * A null or empty list leaves the bubble and the stored widgets untouched, but the argument is
	 * still passed to IFFormActivity, so getContext() must be one. A non-empty list is stored by
	 * reference, so removals made by the bubble also show in the caller's list.
	 */
	@Override
	public void doMakeNotificationBubble(ArrayList<IFWidget> widgets) {
		if(widgets != null && !widgets.isEmpty()) {
			this.widgets = widgets;
			bubble.setVisibility(VISIBLE);
			addBubbleClickListener();
		}
		((IFFormActivity)(getContext())).setLastWidgets(widgets);
	}

	/**
	 * Shows the pending count and binds a click that jumps to the head widget. With three widgets
	 * the bubble reads 3; a click jumps to the first, removes it, updates the activity and
	 * rebinds, so it reads 2, then 1. With one left, the click jumps and hides the bubble without
	 * removing that widget.
	 */
	protected void addBubbleClickListener() {
		if(!widgets.isEmpty()) {
			// Captured when the listener is bound, so each click targets the head as it was at
			// that time.
			final IFWidget widget = widgets.get(0);
			if(widgets.size() > 1) {
				bubble.setText(String.valueOf(widgets.size()));
				bubble.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(widgets.size() > 0) {
							newLayout.jump2Widget(widget);
							widgets.remove(0);
							((IFFormActivity)(getContext())).setLastWidgets(widgets);
							addBubbleClickListener();
						}
					}
				});
			} else {
				bubble.setText("1");
				bubble.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						newLayout.jump2Widget(widget);
						bubble.setVisibility(GONE);
					}
				});
			}
		}
	}
	
	/**
	 * The toolbar listeners read formHandler only when tapped, so setting it after construction is
	 * enough.
	 */
	@Override
	public void setHandler(IFFormHandler formHandler) {
		this.formHandler = formHandler;
		
	}
	
	@Override
	public IFToolbarCenter getToolbar() {
		return toolbar;
	}

	/**
	 * The back button calls the hosting Activity's onBackPressed, so the context must be an
	 * Activity.
	 */
	protected void addTitleUI(Context context) {
		title = new IFReportTitleUI4Phone(context);
		title.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50)));
		title.setOnBackListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) getContext()).onBackPressed();
			}
		});
	}

}
