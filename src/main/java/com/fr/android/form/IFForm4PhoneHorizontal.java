/*
 * Builds the landscape form. Each "items" entry's "el" object becomes a horizontal layout, and the
 * last one created is placed as the content of an IFHorizontalContainer, which also holds the
 * title bar and the bottom toolbar; a linkage bubble sits at the lower right. The constructor
 * stores the session, script context and flags first, because initLayout and initToolListener read
 * showFilter, showToMain and isFavourite. Toolbar clicks and the bubble flow through formHandler
 * and the hosting IFFormActivity, and doChangeLinkedWidget lets linked widgets refresh through
 * relate().
 */
package com.fr.android.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.data.IFWidgetLinkHandler;
import com.fr.android.parameter.ui.uitools.IFToolBar;
import com.fr.android.parameter.ui.uitools.IFToolbarCenter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.ui.IFHorizontalContainer;
import com.fr.android.ui.IFWidget;
import com.fr.android.ui.layout.IFFitLayout4PhoneHorizontal;
import com.fr.android.ui.layout.IFLayout;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFWidgetFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 横向的表单
 */
public class IFForm4PhoneHorizontal extends IFForm implements IFWidgetLinkHandler {

	/**
	 * Height in dp subtracted from the screen height to give a fit layout its absolute height;
	 * e.g. on a 1080-pixel screen height with dip2px(80) giving 240, the layout gets 840.
	 */
	public static final int INITIAL_HEIGHT = 80;
	/**
	 * Created only when formJSON has an "items" array and no item lacks "el"; the methods that use
	 * it check for null.
	 */
	private IFHorizontalContainer container;
	private boolean showFilter;
	private boolean showToMain ;

	public IFForm4PhoneHorizontal(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, JSONObject formJSON,
								  String sessionID, boolean isFvourite, boolean hasParam, boolean isMain) {
		super(context);
		this.isFavourite = isFvourite;
		this.sessionID = sessionID;
		this.jsCx = jsCx;
		this.scope = scope;
		// hasParam drives the filter flag of the bottom toolbar. isMain is passed to the title bar
		// as is, and its inverse is passed to the bottom toolbar.
		showFilter = hasParam;
		showToMain = isMain;
		if (formJSON != null) {
			setBackgroundColor(Color.WHITE);
			initLayout(context, formJSON);
			initBubble(context);
		}
	}
	
	@Override
	protected boolean isOrientationPortrait() {
		return false;
	}

	@Override
	public void showClose() {
		if (container != null) {
			container.showClose();
		}
	}

	private void initLayout(Context context, JSONObject formJSON) {
		JSONArray itemsJSON = formJSON.optJSONArray("items");
		JSONObject layoutJSON = null;
		if (itemsJSON != null) {
			for (int i = 0; i < itemsJSON.length(); i++) {
				layoutJSON = itemsJSON.optJSONObject(i).optJSONObject("el");
				// A missing "el" hands the whole form to oldFromCompat and returns before
				// container is created, leaving it null.
				if (layoutJSON == null) {
					oldFromCompat(formJSON);
					return;
				} else {
					IFLayout layout = IFWidgetFactory.createHorizontalLayout(context, jsCx, scope, layoutJSON, sessionID);
					// A null layout is skipped and the previous newLayout kept; each non-null one
					// overwrites it, so only the last one becomes the content.
					if(layout == null) continue;
					newLayout = layout;
					// Only the fit layout type gets an explicit height: the screen height less
					// INITIAL_HEIGHT dp.
					if(newLayout instanceof IFFitLayout4PhoneHorizontal) {
						((IFFitLayout4PhoneHorizontal)newLayout).setAbsHeight(IFContextManager.getScreenHeight(getContext()) - IFHelper.dip2px(getContext(), INITIAL_HEIGHT));
					}
					newLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
					newLayout.setHandler(this);
				}
			}
			// Built after the loop, so it is also created when itemsJSON is empty, with newLayout
			// as it stood.
			container = new IFHorizontalContainer(context, true);
			container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			container.setContent(newLayout);
			initToolListener(context);
			addView(container);
		}
	}

	/**
	 * Both title-bar listeners go back through the Activity's onBackPressed, so context must be an
	 * Activity. The bottom-bar listeners call container.setClickToolbar before passing the tap to
	 * formHandler, which must be set by then.
	 */
	private void initToolListener(final Context context) {
		container.configureTitleBar("", false, showToMain ,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity) context).onBackPressed();
					}
				}, new OnClickListener() {
					@Override
					public void onClick(View v) {
						((Activity) context).onBackPressed();
					}
				},
				null);
		// The third flag here is the inverse of showToMain, while the title bar received
		// showToMain itself.
		container.configureBottomToolBar(false, showFilter, !showToMain,
				null,
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.setClickToolbar();
						formHandler.doShowParameter();
					}
				},
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						container.setClickToolbar();
						formHandler.doCollect();
					}
				});
		// Marks the collect icon when the form is a favourite.
		container.configureCollectIcon(isFavourite);
	}

	@Override
	public void setTitle(String titleText) {
		if (container != null) {
			container.setTitle(titleText);
		}
	}

	// 联动控件提示气泡
	private void initBubble(Context context) {
		LinearLayout bubbleLayout = new LinearLayout(context);
		bubbleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bubbleLayout.setOrientation(LinearLayout.VERTICAL);
		// Unlike the portrait form, no bottom padding is reserved; there is only 15 dp on the
		// right.
		bubbleLayout.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
		bubbleLayout.setHorizontalGravity(Gravity.RIGHT);
		bubbleLayout.setVerticalGravity(Gravity.BOTTOM);

		bubble = new TextView(context);
		bubble.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 38)));
		bubble.setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 1), 0, 0);
		bubble.setTextSize(17);
		bubble.setTextColor(Color.WHITE);
		bubble.setBackgroundResource(IFResourceUtil.getDrawableId(context, "icon_linkage_normal"));
		bubble.setVisibility(GONE);

		bubbleLayout.addView(bubble);
		addView(bubbleLayout);
	}

	/**
	 * As in the portrait form, null or empty input leaves the bubble as it is but still reaches
	 * IFFormActivity.setLastWidgets, and a non-empty list is kept by reference.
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
	 * Calls relate() on every widget in list order; a null list is ignored.
	 */
	@Override
	public void doChangeLinkedWidget(ArrayList<IFWidget> widgets) {
		if(widgets == null){
			return;
		}
		for(int i = 0; i < widgets.size(); i++){
			widgets.get(i).relate();
		}
	}

	/**
	 * With several widgets, each click jumps to the head, removes it, rebinds for the new head and
	 * then records the shortened list with the activity; e.g. two widgets show 2, and one click
	 * leaves 1. The last one jumps and hides the bubble but stays in the list.
	 */
	private void addBubbleClickListener() {
		if(!widgets.isEmpty()) {
			final IFWidget widget = widgets.get(0);
			// Logs the name of the widget the bubble will jump to next.
			IFLogger.info(widget.getWidgetName());
			if(widgets.size() > 1) {
				bubble.setText(String.valueOf(widgets.size()));
				bubble.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						newLayout.jump2Widget(widget);
						widgets.remove(0);
						addBubbleClickListener();
						((IFFormActivity)(getContext())).setLastWidgets(widgets);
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
	 * Each call returns a new IFToolbarCenter that is not added to this form; the bars shown
	 * belong to container.
	 */
	@Override
	public IFToolBar getToolbar() {
		return new IFToolbarCenter(getContext());
	}
}
