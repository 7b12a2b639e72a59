/*
 * Draws a switch-style boolean widget. A FrameLayout holds a label TextView across its width, and
 * over it a right-aligned LinearLayout holds an ImageView showing the "switch_on" or "switch_off"
 * drawable. The state lives in checked: taps on the image flip it and swap the drawable, setValue
 * sets it directly, and getValue reports it as "true" or "false". initParameter rereads the
 * options on each createRenderer call, while the views are built only once.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFCheckbox extends IFWidget {
	private TextView text;
	private ImageView button;
	private FrameLayout root;
	private boolean checked;
	private boolean enabled;
	private int resChecked;
	private int resUnChecked;
	private String widgetName;
	private LinearLayout linearLayout;

	public IFCheckbox(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
		super(context, jsCx, parentScope, options, sessionID);
	}

	@Override
	protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
        // This runs before the null check, so the fields are refreshed from the options on every
        // call, not only on the first.
        initParameter(context, options);
		if (root == null){
			root = new FrameLayout(context);
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 40)));
			root.setForegroundGravity(Gravity.CENTER_VERTICAL);
			
			linearLayout = new LinearLayout (context);
			linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.RIGHT);
			
	        button = new ImageView(context);
	        button.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 120), IFHelper.dip2px(context, 30)));
	        if (checked){
	        	button.setImageResource(resChecked);
	        } else {
	        	button.setImageResource(resUnChecked);
	        }
	        // The large left padding inside the image's 120-wide box pushes the drawable right.
	        // Together with the right gravity of linearLayout, this puts the switch at the right
	        // end of the row, over the label.
	        button.setPadding(IFHelper.dip2px(context, 52), IFHelper.dip2px(context, 4), 0, IFHelper.dip2px(context, 4));
	        
			text = new TextView(context);
            text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 28)));
			text.setText(options.optString("text"));
			text.setTextSize(17);
			text.setPadding(IFHelper.dip2px(context, 7), 0, 0, 0);
			// The enabled flag from the options only picks the starting label colour; later
			// changes go through setEnable.
			if (enabled){
				text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
			} else {
				text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
			}
	        
            root.addView(text);
	        linearLayout.addView(button);
            root.addView(linearLayout);
		} 
       // Runs on every createRenderer call, replacing the image's earlier listener rather than
       // adding another.
       initClick();
		
		return root;
	}

	private void initParameter(Context context, JSONObject options) {
		// The option is negated, so a missing "disabled" key gives an enabled widget.
		enabled = !options.optBoolean("disabled");
        widgetName = options.optString("widgetName");
        checked = options.optBoolean("value");
        resChecked = IFResourceUtil.getDrawableId(context, "switch_on");
        resUnChecked = IFResourceUtil.getDrawableId(context, "switch_off");
	}

	private void initClick() {
        button.setOnClickListener(new View.OnClickListener() {
 		@Override
        public void onClick(View view) {
            checked = !checked ;
            if (checked){
            	button.setImageResource(resChecked);
            } else {
            	button.setImageResource(resUnChecked);
            }
        }
       });
       
	}

	@Override
	public void setText(String text) {
        this.text.setText(text);
	}

	@Override
	public String getText() {
		return null;
	}

	public void setValue(boolean selected) {
		checked = selected;
        if (checked){
        	button.setImageResource(resChecked);
        } else {
        	button.setImageResource(resUnChecked);
        } 
	}

	@Override
	public void setValue(String value) {
		 // Only the exact strings "true" and "false" change the state. Any other value, such as
		 // "yes", is only logged and leaves checked and the drawable as they were.
		 if (IFComparatorUtils.equals(value, "true")) {
	            setValue(true);
	        } else if (IFComparatorUtils.equals(value, "false")) {
	            setValue(false);
	        } else {
	        	IFLogger.info("Wrong value in IFCheckbox!");
	        }
	}

	@Override
	public String getValue() {
		return checked ? "true" : "false";
	}

	@Override
	public void setVisible(boolean visible) {
		setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}
	
	@Override
	public void setEnable(boolean enable) {
		setEnabled(enable);
		// A disabled switch ignores taps because the image is made unclickable, and the toggle
		// lives in the image's own listener.
		button.setClickable(enable);
		if (!enable){
			text.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
		} else {
			text.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
		}
	}

	@Override
	public boolean isPlain() {
		return true;
	}

	@Override
	public boolean isEnable() {
		return isEnabled();
	}

	@Override
	public int getWidgetMinimumHeight() {
		return IFHelper.dip2px(getContext(), 40);
    }

	@Override
	public boolean concretHeight() {
		return true;
	}

	@Override
	public String getWidgetName() {
		return widgetName;
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		return;
	}
	
}
