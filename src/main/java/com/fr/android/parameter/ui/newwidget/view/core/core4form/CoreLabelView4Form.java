/*
 * Displays a form value as read-only text: initViewUI builds a TextView inside a ScrollView, and
 * setText stores the value through the base class and then shows it. Subclasses such as the button
 * view share the textView field and rebuild it with their own layout.
 */
package com.fr.android.parameter.ui.newwidget.view.core.core4form;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreLabelView4Form extends BaseCoreView4Form {

    /**
     * Created in initViewUI, not the constructor; any subclass that replaces initViewUI must
     * assign it, since setText writes to it.
     */
    protected TextView textView;

    public CoreLabelView4Form(Context context) {
        super(context);
    }

    @Override
    protected void initViewUI(Context context) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Left 8dp and top 4dp inset the text from the cell edge; right and bottom stay zero.
        setPadding(IFHelper.dip2px(context, 8), IFHelper.dip2px(context, 4), 0, 0);
        textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        textView.setTextSize(17);
        textView.setPadding(IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5), IFHelper.dip2px(context, 5));

        // Wrapping the text in a ScrollView lets long multi-line values scroll vertically within
        // whatever height the parent grants.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scrollView.addView(textView);

        addView(scrollView);
    }

    @Override
    public void setText(String text) {
        // Passing through super first keeps the base class's copy of the text in step with what is
        // displayed.
        super.setText(text);
        textView.setText(text);
    }
}
