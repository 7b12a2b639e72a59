/*
 * Builds a bottom-anchored menu for tablets. A transparent full-screen layer holds a panel aligned
 * to its bottom, and inside it a fixed-width vertical column stacks white 44dp text buttons for
 * the server list, device management, an optional about entry and cancel. The constructor creates
 * all the views, lets initButtons style and size them, then adds them to the column in display
 * order. Callers attach behavior afterwards through the four click setters, each of which only
 * forwards a listener to its button.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;
import com.fr.android.utils.IFContextManager;

public class IFMainMenuUI4Pad extends RelativeLayout {

    /**
     * Bottom-aligned panel that carries the menu background drawable and wraps the button column.
     */
    private RelativeLayout relativeLayout;
    /**
     * Column of buttons, 347dp wide and centered horizontally, with 32dp of space above it inside
     * the panel.
     */
    private LinearLayout layout;
    private TextView server;
    private TextView device;
    private TextView about;
    private TextView cancel;

    public IFMainMenuUI4Pad(Context context) {
        super(context);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        setBackgroundDrawable(IFResourceUtil.getDrawableByColorId(context,
                "transparent"));

        relativeLayout = new RelativeLayout(context);
        layout = new LinearLayout(context);

        server = new TextView(context);
        device = new TextView(context);
        about = new TextView(context);
        cancel = new TextView(context);

        LayoutParams layparams = new LayoutParams(
                IFHelper.dip2px(context, 347), LayoutParams.WRAP_CONTENT);
        layparams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        layparams.setMargins(0, IFHelper.dip2px(context, 32), 0, 0);

        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.BOTTOM);
        initButtons(context);
        layout.setLayoutParams(layparams);
        layout.addView(server);
        layout.addView(device);
        // The about button is always created and styled, but it is only added when
        // IFContextManager.isShowAbout() allows it, so the column otherwise holds three buttons.
        if(IFContextManager.isShowAbout()) {
            layout.addView(about);
        }
        layout.addView(cancel);

        relativeLayout.setBackgroundDrawable(IFResourceUtil.getDrawableById(
                context, "main_menu_background"));
        relativeLayout.addView(layout);

        LayoutParams relaParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // The panel only wraps its content and sits at the bottom of the full-screen layer, so the
        // transparent area above it stays visible.
        relaParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
                RelativeLayout.TRUE);
        relativeLayout.setLayoutParams(relaParams);

        this.addView(relativeLayout);
    }

    /**
     * Every button is 44dp tall and margins set the gaps. With about shown the column is 44
     * (server) + 14+44 (device) + 14+44 (about) + 28+44+32 (cancel) = 264dp tall, or 206dp without
     * about.
     */
    private void initButtons(Context context) {
        LinearLayout.LayoutParams serparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44));
        server.setGravity(Gravity.CENTER);
        server.setText("服务器列表");
        server.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        server.setTextSize(17f);
        server.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams deviceparams = new LinearLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44));
        deviceparams.setMargins(0, IFHelper.dip2px(context, 14), 0, 0);
        device.setGravity(Gravity.CENTER);
        device.setText("设备管理");
        device.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        device.setTextSize(17f);
        device.setBackgroundColor(Color.WHITE);
        about.setGravity(Gravity.CENTER);
        about.setText("关于");
        about.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        about.setTextSize(17f);
        about.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelparams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                IFHelper.dip2px(context, 44));
        cancelparams.setMargins(0, IFHelper.dip2px(context, 28), 0,
                IFHelper.dip2px(context, 32));
        cancel.setGravity(Gravity.CENTER);
        cancel.setText("取消");
        cancel.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        cancel.setTextSize(17f);
        cancel.setBackgroundColor(Color.WHITE);

        server.setLayoutParams(serparams);
        device.setLayoutParams(deviceparams);
        // About reuses the device params object, so it gets the same 44dp height and 14dp top
        // margin, and any change to deviceparams affects both buttons.
        about.setLayoutParams(deviceparams);
        cancel.setLayoutParams(cancelparams);
    }

    public void setOnServerClick(OnClickListener onOk) {
        server.setOnClickListener(onOk);
    }

    public void setOnDeviceClick(OnClickListener onOk) {
        device.setOnClickListener(onOk);
    }

    /**
     * The listener is set even when the about button was not added to the column, in which case it
     * can never be clicked.
     */
    public void setOnAboutClick(OnClickListener onOk) {
        about.setOnClickListener(onOk);
    }
    public void setOnCancelrClick(OnClickListener onOk) {
        cancel.setOnClickListener(onOk);
    }

}
