/*
 * Text editor laid out as a vertical LinearLayout holding an EditText with a 1dp grey ImageView
 * divider beneath it. The constructor sets the orientation and then calls the overridable init,
 * which subclasses replace to build a different field. Every other method works through the
 * protected editor field, so any init must assign it.
 */
package com.fr.android.parameter.ui.newwidget.editor.core;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

public class CoreTextEditor extends BaseCoreEditor {

    protected EditText editor;
    protected ImageView line;

    public CoreTextEditor(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);

        // init runs inside the constructor, before any subclass field initializers, so overrides
        // must not depend on subclass fields.
        init(context);
    }

    protected void init(Context context) {
        editor = new EditText(context) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Consumes Enter so that key never inserts a newline; every other key takes the
                // default path.
                if(keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            }
        };
        editor.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 177) - 1));
        editor.setBackgroundColor(Color.WHITE);
        editor.setTextSize(17);
        editor.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        editor.setGravity(Gravity.TOP);
        editor.setCursorVisible(true);
        editor.setFocusable(true);
        editor.setFocusableInTouchMode(true);
        editor.requestFocus();
        editor.setFilters(new InputFilter[] { new  InputFilter.LengthFilter(800) });
        editor.setPadding(IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7), IFHelper.dip2px(context, 15), IFHelper.dip2px(context, 7));

        line = new ImageView(context);
        line.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(getContext(), 1)));
        line.setBackgroundColor(0xFFCCCCCC);

        addView(editor);
        addView(line);
    }

    @Override
    public void setValue(String value) {
        editor.setText(value);
        // Moves the cursor to the end; min guards against the length filter having cut the text,
        // so a 900-character value leaves the cursor at 800. value must be non-null because
        // length() is called on it.
        editor.setSelection(Math.min(value.length(), editor.length()));
    }

    @Override
    public String getText() {
        // String.valueOf renders the Editable's current content, so getText and getValue return
        // the same string.
        return String.valueOf(editor.getText());
    }

    @Override
    public String getValue() {
        return String.valueOf(editor.getText());
    }

    @Override
    public void setWatermark(String value){
        editor.setHint(value);
    }

    @Override
    public void hideKeyboard() {
        // Delegates to the base helper with this editor's field, whose window token identifies the
        // keyboard to close.
        hideInputMethod(editor);
    }
}
