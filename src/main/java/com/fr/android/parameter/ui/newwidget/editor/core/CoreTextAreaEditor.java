/*
 * Multi-line variant of CoreTextEditor that replaces init, which the parent constructor calls. It
 * builds the same 177dp white field with a 1dp grey divider below, but uses a plain EditText so
 * Enter is not swallowed, and adds vertical scrolling.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreTextAreaEditor extends CoreTextEditor {

    public CoreTextAreaEditor(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        // A plain EditText here, unlike the parent's anonymous subclass, lets KEYCODE_ENTER reach
        // default handling, so line breaks can be typed.
        editor = new EditText(context);
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 177) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        editor.setCursorVisible(true);
        editor.setFocusableInTouchMode(true);
        editor.setFocusable(true);
        editor.requestFocus();
        editor.setVerticalScrollBarEnabled(true);
        // ScrollingMovementMethod together with the enabled vertical scrollbar lets text taller
        // than the fixed 177dp height scroll inside the field.
        editor.setMovementMethod(new ScrollingMovementMethod());
        // Caps input at 800 characters, the same limit the single-line editor uses.
        editor.setFilters(new InputFilter[] { new  InputFilter.LengthFilter(800) });
        editor.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7));

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(0xFFCCCCCC);

        addView(editor);
        addView(line);
    }
}
