package com.fr.android.app.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFAboutUI4Phone extends RelativeLayout {
    /**
     * Arrow icon and text label of the top bar, kept as fields only so setOnCloseClick can attach
     * the same listener to both.
     */
    private ImageView close;
    private TextView back;

    public IFAboutUI4Phone(Context context) {
        super(context);
        // Every section is added to this inner white body rather than to the outer layout. The
        // three create calls only append views, so their order fixes child order, while placement
        // comes from each section's layout rules.
        RelativeLayout bodylayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams boParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bodylayout.setLayoutParams(boParams);
        bodylayout.setBackgroundColor(Color.WHITE);
        this.addView(bodylayout);

        createTopLine(bodylayout, context);
        createCenterView(bodylayout, context);
        createBottom(bodylayout, context);
    }

    private void createTopLine(RelativeLayout mainView, Context context){
        RelativeLayout topLine = new RelativeLayout(context);
        // The bar height is 50dp converted to pixels with IFHelper.dip2px, so it scales with
        // screen density; the back controls use the same conversion.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        topLine.setLayoutParams(params);
        mainView.addView(topLine);

        close = new ImageView(context);
        // A 25x40dp arrow with 9dp top and bottom padding leaves a 22dp-high image area (40 -
        // 2*9), centred vertically in the 50dp bar.
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 25), IFHelper.dip2px(context, 40)));
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        close.setLayoutParams(closeParams);
        close.setPadding(0, IFHelper.dip2px(context, 9), 0, IFHelper.dip2px(context, 9));
        close.setImageResource(IFResourceUtil.getDrawableId(context, "icon_leftblue_normal"));

        back = new TextView(context);
        back.setLayoutParams(new ViewGroup.LayoutParams(IFHelper.dip2px(context, 50), IFHelper.dip2px(context, 40)));
        back.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
        back.setGravity(Gravity.CENTER);
        back.setTextSize(17f);
        back.setText("返回");

        // Wrapping the arrow and label in a horizontal LinearLayout keeps them side by side at the
        // bar's left edge; placed directly in the RelativeLayout, both would sit at its top-left
        // corner.
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(close);
        layout.addView(back);

        topLine.addView(layout);

        TextView textView = new TextView(context);
        textView.setText("关于");
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(18);
        textView.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        // The title spans the whole bar, so Gravity.CENTER centres it on the full width rather
        // than in the space left beside the back controls.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(params);
        topLine.addView(textView);
    }


    private void createCenterView(RelativeLayout mainView, Context context){
        LinearLayout center = new LinearLayout(context);
        center.setOrientation(LinearLayout.VERTICAL);
        center.setGravity(Gravity.CENTER_HORIZONTAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The block is as wide as the body but only as tall as its content, and CENTER_VERTICAL
        // places it in the middle of the body's height.
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        center.setLayoutParams(params);
        mainView.addView(center);
        String appIcon = "app_icon";
        String appName = IFVersionHelper.frAppName;
        String versionInfo = IFVersionHelper.getVersionInfo();
        String versionDate = "2015/04/27";
        // OEM mode replaces all four defaults together, so the icon, name, version and date always
        // come from the same source.
        if (IFWelcome.isOutAppUsing) {
            appIcon = IFVersionHelper.getOEMIcon();
            appName = IFVersionHelper.getOEMAppName();
            versionInfo = IFVersionHelper.getOEMVersionInfo();
            versionDate = IFVersionHelper.getOEMVersionDate();
        }
        ImageView image = new ImageView(context);
        image.setImageDrawable(IFResourceUtil.getDrawableById(context, appIcon));
        center.addView(image);
        TextView textView = new TextView(context);
        textView.setText(appName);
        textView.setTextColor( Color.rgb(0, 0x7d, 0xfd));
        textView.setGravity(Gravity.CENTER);
        center.addView(textView);
        textView.setTextSize(20);
        // Paddings in this block are raw pixels, unlike the dp-converted sizes in the top bar,
        // while setTextSize uses its default scaled-pixel unit.
        textView.setPadding(0, 10, 0, 0);

        TextView version = new TextView(context);
        version.setText(versionInfo);
        version.setTextColor(Color.rgb(108, 122, 133));
        center.addView(version);
        version.setTextSize(16);
        version.setPadding(0, 20, 0, 0);
        version.setGravity(Gravity.CENTER);

        TextView date = new TextView(context);
        date.setText(versionDate);
        date.setTextColor(Color.rgb(108, 122, 133));
        center.addView(date);
        date.setTextSize(16);
        date.setPadding(0, 20, 0, 0);
        date.setGravity(Gravity.CENTER);
    }

    private void createBottom(RelativeLayout mainView, Context context){
        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // ALIGN_PARENT_BOTTOM pins this block to the body's bottom edge, independent of the
        // centred block above.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottom.setLayoutParams(params);
        mainView.addView(bottom);

        TextView textView = new TextView(context);
        textView.setText("版权所有");
        textView.setTextColor(Color.rgb(88, 93, 100));
        textView.setGravity(Gravity.CENTER);
        bottom.addView(textView);
        textView.setTextSize(14);

        // Defaults to IFVersionHelper.frCopyrightInfo and is replaced by the OEM text under the
        // same flag the centre block checks.
        String copyright = IFVersionHelper.frCopyrightInfo;
        if (IFWelcome.isOutAppUsing) {
            copyright = IFVersionHelper.getOEMCopyrightInfo();
        }
        TextView second = new TextView(context);
        second.setText(copyright);
        second.setTextColor(Color.rgb(88, 93, 100));
        second.setGravity(Gravity.CENTER);
        bottom.addView(second);
        second.setTextSize(14);
        second.setPadding(0, 10, 0, 0);

        TextView third = new TextView(context);
        third.setText("All Rights Reserved");
        third.setTextColor(Color.rgb(88, 93, 100));
        third.setGravity(Gravity.CENTER);
        bottom.addView(third);
        third.setTextSize(14);
        // The 30px bottom padding on the last line keeps the text off the body's lower edge.
        third.setPadding(0, 10, 0, 30);
    }

    /**
     * One listener serves both the arrow and the label, so tapping either one triggers the close
     * action; until this is called, neither reacts to taps.
     */
    public void setOnCloseClick(View.OnClickListener onClick){
        this.close.setOnClickListener(onClick);
        this.back.setOnClickListener(onClick);
    }
}
