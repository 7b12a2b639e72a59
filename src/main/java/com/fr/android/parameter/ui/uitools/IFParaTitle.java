/*
 * Builds a white vertical header for editing a parameter: a 44dp horizontal bar with a left "清空"
 * text, a centered title and a right "确定" text, with a 4dp shadow strip below it. The constructor
 * order matters. The type list is filled first. initLayout then creates the three column
 * containers, and initButton fills them and attaches the bar and the shadow to this view. Callers
 * set the title and wire the two texts' listeners, and may pass a widget type to checkType, which
 * removes the shadow and shrinks the bar for listed types.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;

public class IFParaTitle extends LinearLayout {
    private TextView title;
    private TextView clean;
    private LinearLayout titleBar;
    private LinearLayout backButton;
    private TextView confirm;
    private LinearLayout titleText;
    private LinearLayout confirmButton;
    private boolean inWrite = false;
    private ImageView line;
    /**
     * Widget type names for which checkType drops the shadow, compared by exact string equality.
     */
    private ArrayList<String> typeList;

    public IFParaTitle(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
        initList();
        initLayout(context);
        initButton(context);
    }

    private void initList() {
        typeList = new ArrayList<String>();
        typeList.add("tree");
        typeList.add("combo");
        typeList.add("combocheckbox");
        typeList.add("tagcombocheckbox");
        typeList.add("treeComboBox");
    }

    private void initLayout(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The title column gets the display width minus one 52dp side column on each side, so the
        // three columns together fill the row. For example, if dip2px(52) gives 156 px, a 1080 px
        // display leaves 1080 - 312 = 768 px for the title.
        int width = wm.getDefaultDisplay().getWidth() - IFHelper.dip2px(context, 52) * 2;
        // On a pad the display width is ignored and the title column is fixed at 436dp.
        if (IFContextManager.isPad()) {
            width = IFHelper.dip2px(context, 436);
        }
        //总Layout
        titleBar = new LinearLayout(context);
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44)));
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        // A clickable bar consumes taps that land between the buttons, so they do not reach views
        // behind the header.
        titleBar.setClickable(true);
        //返回按钮Layout
        backButton = new LinearLayout(context);
        // Both side columns are 52dp wide, which is the amount subtracted twice from the title
        // width above.
        backButton.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 52), LayoutParams.WRAP_CONTENT));
        backButton.setGravity(Gravity.LEFT);
        backButton.setClickable(true);
        //titleText Layout
        titleText = new LinearLayout(context);
        titleText.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        titleText.setGravity(Gravity.CENTER);
        //确定按钮Layout
        confirmButton = new LinearLayout(context);
        confirmButton.setLayoutParams(new LayoutParams(IFHelper.dip2px(context, 52), LayoutParams.WRAP_CONTENT));
        confirmButton.setGravity(Gravity.RIGHT);
        confirmButton.setClickable(true);
    }

    private void initButton(Context context) {
        //确定按钮
        confirm = new TextView(context);
        confirm.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        confirm.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        confirm.setText("确定");
        confirm.setTextSize(17);
        // The 15dp right padding keeps the text away from the edge of its right-aligned column;
        // the clean text below mirrors it with left padding.
        confirm.setPadding(0, 0, IFHelper.dip2px(context, 15), 0);
        confirm.setGravity(Gravity.RIGHT);
        //参数名
        title = new TextView(context);
        title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        title.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        title.setTextSize(18);
        title.setText("参数编辑");
        title.setGravity(Gravity.CENTER);
        title.setClickable(false);
        //清空
        clean = new TextView(context);
        clean.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        clean.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        clean.setText("清空");
        clean.setTextSize(17);
        clean.setPadding(IFHelper.dip2px(context, 15), 0, 0, 0);
        clean.setGravity(Gravity.LEFT);
        //阴影
        line = new ImageView(context);
        line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 4)));
        // The shadow image is a drawable resource looked up by its name at runtime.
        line.setBackgroundResource(IFResourceUtil.getDrawableId(context, "line_shadow"));
        // Views are attached only after all of them exist. Each text goes into its column, the
        // columns go into the bar from left to right, and the bar and shadow are then stacked
        // vertically in this view.
        backButton.addView(clean);
        titleText.addView(title);
        confirmButton.addView(confirm);
        titleBar.addView(backButton);
        titleBar.addView(titleText);
        titleBar.addView(confirmButton);
        setOrientation(LinearLayout.VERTICAL);
        addView(titleBar);
        addView(line);
    }

    public void setTitle(String label) {
        title.setText(label);
    }

    /**
     * Passing true hides the whole header with GONE, so it takes no space; false shows it again.
     */
    public void hide(boolean show) {
        if (show) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * The given listener is attached to the "确定" text, so it runs when that text is tapped.
     */
    public void addOnBackListener(OnClickListener onBack) {
        confirm.setOnClickListener(onBack);
    }

    /**
     * The given listener is attached to the "清空" text on the left.
     */
    public void addOnCleanListener(OnClickListener onBack) {
        clean.setOnClickListener(onBack);
    }

    public void checkType(String type) {
        // Only exact matches count. "combo" or "treeComboBox" removes the shadow, while "Combo",
        // "treecombobox" or "text" leaves the header unchanged.
        if (typeList.contains(type)) {
            hideShadow();
        }
    }

    public void hideShadow() {
        // Removing the 4dp shadow and cutting the bar from 44dp to 40dp shortens the header from
        // 48dp to 40dp.
        this.removeView(line);
        titleBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(this.getContext(), 40)));
    }

    public void setInWrite() {
        inWrite = true;
    }
}
