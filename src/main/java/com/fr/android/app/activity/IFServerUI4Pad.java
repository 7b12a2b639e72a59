/*
 * Lays out the tablet server list above a fixed-height add-server button pinned to the bottom. The
 * list is placed with an ABOVE rule on the button's view id, so the id set on the button and the
 * id in that rule must stay equal. Callers reach both views through the getters or attach the add
 * action with setOnAddClickListener.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

public class IFServerUI4Pad extends RelativeLayout{

    private android.widget.ListView serverList;

    private TextView addServer;

    public android.widget.ListView getServerList() {
        return serverList;
    }

    /**
     * Replaces only the field; the ListView added in the constructor stays in the layout.
     */
    public void setServerList(android.widget.ListView serverList) {
        this.serverList = serverList;
    }

    public TextView getAddServer() {
        return addServer;
    }

    public void setAddServer(TextView addServer) {
        this.addServer = addServer;
    }

    public IFServerUI4Pad(Context context){
        super(context);
        serverList = new ListView(context);
        serverList.setDividerHeight(1);
        // A transparent 1 px divider leaves a gap between rows without drawing a line.
        serverList.setDivider(IFResourceUtil.getDrawableByColorId(context, "transparent"));

        addServer = new TextView(context);
        // Id 1 is the target of the ABOVE rule in serParams.
        addServer.setId(1);

        RelativeLayout.LayoutParams serParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        serParams.addRule(ABOVE, 1);
        // Leaves a 20 dp gap between the list and the button.
        serParams.setMargins(0, 0, 0, IFHelper.dip2px(context, 20));

        RelativeLayout.LayoutParams addParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 44));

        addServer.setText("添加服务器");
        addServer.setTextSize(18.0F);
        addServer.setTextColor(IFUIConstants.CENTER_LINE_BACKGROUND);
        addServer.setTextColor(IFUIConstants.TEXT_COLOR_DARK);
        addServer.setBackgroundDrawable(IFResourceUtil.getDrawableById(context, "add_server_background"));
        // 17 is Gravity.CENTER.
        addServer.setGravity(17);

        // -1 is RelativeLayout.TRUE, which pins the button to the bottom edge.
        addParams.addRule(ALIGN_PARENT_BOTTOM, -1);

        addView(serverList, serParams);
        addView(addServer, addParams);
    }

    public void setOnAddClickListener(View.OnClickListener onOk) {
        addServer.setOnClickListener(onOk);
    }
}
