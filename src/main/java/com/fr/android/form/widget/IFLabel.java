/*
 * Shows read-only text inside a ScrollView whose height is fixed by getWidgetMinimumHeight, so
 * long text scrolls instead of making the widget taller. That height depends on two fields set by
 * initTextLine: the line count from IFUIHelper.getLineCount, and the font ratio, which is
 * "fontsize" divided by the default of 17. The views are built once, but initTextLine runs on
 * every createRenderer call.
 */
package com.fr.android.form.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.ui.IFWidget;
import com.fr.android.utils.IFContextManager;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

public class IFLabel extends IFWidget {

    private static final int MAX_LINE = 10;
    private static final float TRIM_RAIO = 0.65f;
    private static final float MAX_FONT_RATIO = 1.25f;
    private TextView textView;
    private LinearLayout root;
    private ScrollView scrollView;
    private String widgetName;
    private int lines = 0;
    private float fontsRatio = 1;

    public IFLabel(Context context, org.mozilla.javascript.Context jsCx, Scriptable parentScope, JSONObject options, String sessionID) {
        super(context, jsCx, parentScope, options, sessionID);
        // Field initializers for lines and fontsRatio run only after the super constructor
        // returns. Setting them here leaves them taken from the options, whatever happened during
        // super.
        initTextLine(context, options);
    }

    @Override
    protected View createRenderer(Context context, org.mozilla.javascript.Context jsCx, JSONObject options) {
    	initTextLine(context, options);
    	if(root == null) {
        	root = new LinearLayout(context);
            widgetName = options.optString("widgetName");
            
            scrollView = new ScrollView(context);
            int height = getWidgetMinimumHeight();
            int scrollPadding = IFHelper.dip2px(context, 4);
            // A zero height means ten or more lines, and the scroll area then gets a fixed height
            // based on 300 instead. Either way, twice scrollPadding is taken off the height.
            if(height == 0){
            	scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 300) - scrollPadding *2));
            } else {
            	scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height - scrollPadding * 2));
            }
            textView = new TextView(context);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            if(!IFContextManager.isPad()) {
                textView.setPadding(IFHelper.dip2px(context, 8), 0, IFHelper.dip2px(context, 8) * 2, 0);
            }
            textView.setTextSize(options.optInt("fontsize", 17));
            if(options.optBoolean("verticalcenter", false)) {
                textView.setGravity(IFUIHelper.getTextAlign(options) | Gravity.CENTER_VERTICAL);
            } else {
                textView.setGravity(IFUIHelper.getTextAlign(options));
            }
            textView.setText(options.optString("value"));
            scrollView.addView(textView);
            root.addView(scrollView); 
    	}
        return root;
    }

    private void initTextLine(Context context, JSONObject options) {
		lines = IFUIHelper.getLineCount(context, options);
		// The float cast avoids integer division: a fontsize of 20 gives about 1.18, not 1.
		fontsRatio = (float) options.optInt(
				"fontsize", 17) / 17;
	}

    @Override
    public String getWidgetName() {
        return widgetName;
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    @Override
    public void setValue(String value) {
        textView.setText(value);
    }

    @Override
    public String getValue() {
        return String.valueOf(textView.getText());
    }

    @Override
    public String getText() {
        return String.valueOf(textView.getText());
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
    	if (!enable) {
    		textView.setTextColor(IFUIConstants.TEXT_COLOR_LIGHT);
        } else {
        	textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        }
	}

	@Override
	public boolean isPlain() {
		return true;
	}
    
    @Override
    public int getWidgetMinimumHeight() {
    	int height = IFHelper.dip2px(getContext(), 40);
    	// Take h as the base height from 40. Ten or more lines give 0. A ratio above 1.25 scales h
    	// by ratio, 0.65 and lines, so fontsize 34 with 2 lines gives h*2*0.65*2 = 2.6h.
    	// Otherwise, more than one line scales h by ratio and lines, so fontsize 17 with 3 lines
    	// gives 3h. Zero lines, or one line at a normal font, keep h.
    	if (lines >= MAX_LINE) {
			height = 0;
		} else if (fontsRatio > MAX_FONT_RATIO) {// 字体超过25%
			if (lines != 0) {
				height = (int) (height * fontsRatio * TRIM_RAIO * lines);
			}
		} else if (lines > 1) {
			height = (int) (height * fontsRatio * lines);
		}
    	return height;
    }

	@Override
	public boolean isEnable() {
		return isEnabled();
	}

}
