/*
 * Builds one row of a selectable list in code: a label on the left, an icon on the right and a
 * one-pixel divider underneath, stacked in a white vertical container of fixed height. The icon
 * shows the selection state, taken from a single-choice or a multi-choice pair chosen by
 * setMultiChoice, and select and deselect keep the isSelected flag and the icon in step.
 * setNoButton and setAddButton swap in other icons without touching the flag, so the next select,
 * deselect or setMultiChoice call brings back a state icon. All drawables are looked up by name
 * once in the constructor, before the views that use them are built.
 */
package com.fr.android.parameter.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;

public class IFParaRadio extends LinearLayout {
    private static final int WIDTH = 50;
    private static final int HEIGHT = 40;
    private static final int PADDING = 15;
    private static final int TEXT_SIZE = 17;
    /**
     * Used for both the label text and the divider line.
     */
    private static final int TEXT_COLOR = Color.parseColor("#3a454e");

    private LinearLayout root, sub;
    private TextView label;
    private ImageView button;
    private ImageView line;

    /**
     * Drawable ids resolved by name in initResource; initButton relies on iconOnlyOff already
     * being set.
     */
    private int iconOnlyOff, iconOnlyOn;
    private int iconManyOff, iconManyOn;
    private int iconAdd, iconWhite;

    private boolean isSelected;
    private boolean multiChoice;

    public IFParaRadio(Context context) {
        super(context);

        initParameter();

        // initResource must come before initButton because the button's starting image is
        // iconOnlyOff.
        if (root == null) {
            initResource();
            initLayout(context);
            initLabel(context);
            initButton(context);
            initLine(context);

            sub.addView(label);
            sub.addView(button);

            root.addView(sub);
            root.addView(line);
        }

        addView(root);
    }

    private void initParameter(){
        isSelected = false;
        multiChoice = false;
    }

    private void initResource(){
        iconOnlyOn = IFResourceUtil.getDrawableId(getContext(), "icon_only_press");
        iconOnlyOff = IFResourceUtil.getDrawableId(getContext(), "icon_only_normal");
        iconManyOn = IFResourceUtil.getDrawableId(getContext(), "icon_many_press");
        iconManyOff = IFResourceUtil.getDrawableId(getContext(), "icon_many_normal");
        iconAdd = IFResourceUtil.getDrawableId(getContext(), "icon_add_normal");
        iconWhite = IFResourceUtil.getDrawableId(getContext(), "test_white");
    }

    private void initLayout(Context context){
        root = new LinearLayout(context);
        root.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,HEIGHT)));
        root.setBackgroundColor(Color.WHITE);
        root.setOrientation(LinearLayout.VERTICAL);

        sub = new LinearLayout(context);
        // One pixel shorter than root, so the one-pixel divider added below it fits inside root's
        // fixed height.
        sub.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context,HEIGHT)-1));
        sub.setGravity(Gravity.CENTER_VERTICAL);
        sub.setOrientation(LinearLayout.HORIZONTAL);
    }

    private void initLabel(Context context){
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The label takes the display width minus the button's width so both fit on one row; for
        // example, if dip2px turns WIDTH into 150 on a display 1080 wide, the label is 930 wide.
        int width = wm.getDefaultDisplay().getWidth()-IFHelper.dip2px(context,WIDTH);

        label = new TextView(context);
        label.setLayoutParams(new LayoutParams(width,LayoutParams.MATCH_PARENT));
        label.setTextSize(TEXT_SIZE);
        label.setTextColor(TEXT_COLOR);
        label.setText("item");
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(IFHelper.dip2px(context,PADDING), 0, 0, 0);
        label.setSingleLine(true);
        label.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
    }

    private void initButton(Context context){
        button = new ImageView(context);
        button.setLayoutParams(new LayoutParams(IFHelper.dip2px(context,WIDTH), LayoutParams.WRAP_CONTENT));
        button.setBackgroundColor(Color.WHITE);
        // After dip2px conversion, the left padding is 5 pixels smaller than the right.
        button.setPadding(IFHelper.dip2px(context,PADDING)-5,0,IFHelper.dip2px(context,PADDING),0);
        button.setImageResource(iconOnlyOff);
    }

    private void initLine(Context context){
        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,1));
        line.setBackgroundColor(TEXT_COLOR);
    }

    public void setNoButton(){
        button.setImageResource(iconWhite);
    }

    public void setAddButton(){
        button.setImageResource(iconAdd);
    }

    public void setText(String str){
        label.setText(str);
    }

    public String getText(){
        // Converts the label's CharSequence into a plain String.
        String tmpStr = String.valueOf(label.getText());
        if(tmpStr == null) tmpStr = null;
        return tmpStr;
    }

    /**
     * Shadows View's own selected state: it reports only the flag set by select and deselect.
     */
    public boolean isSelected(){
        return isSelected;
    }

    public void select(){
        isSelected = true;
        if(multiChoice) button.setImageResource(iconManyOn);
        else button.setImageResource(iconOnlyOn);
    }

    public void deselect(){
        isSelected = false;
        if(multiChoice) button.setImageResource(iconManyOff);
        else button.setImageResource(iconOnlyOff);
    }

    public void setTextColor(int color){
        label.setTextColor(color);
    }

    public void setMultiChoice(boolean multi){
        multiChoice = multi;
        // Switching mode resets the icon to the unselected image of the new pair but leaves
        // isSelected unchanged, so a selected row shows as unselected until select runs again.
        if(multi) button.setImageResource(iconManyOff);
        else button.setImageResource(iconOnlyOff);
    }
}
