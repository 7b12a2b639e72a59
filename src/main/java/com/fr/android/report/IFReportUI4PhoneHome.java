/*
 * Phone home-page report that reuses the phone report unchanged, except that the bottom toolbar's
 * collect button is always hidden; the shorter constructor defaults isFavourite to false.
 */
package com.fr.android.report;

import android.content.Context;

import com.fr.android.stable.IFReportShowType;
import com.fr.android.utils.IFHyperLinkDynamicHandler;

import org.json.JSONObject;
import org.mozilla.javascript.Scriptable;

/**
 * 首页表报
 */
public class IFReportUI4PhoneHome extends IFReportUI4Phone {

    public IFReportUI4PhoneHome(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
                                String sessionID, IFReportShowType showType, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        this(context, cx, scope, pageContent, sessionID, showType, false, hyperLinkDynamicHandler);
    }
    
    public IFReportUI4PhoneHome(Context context, org.mozilla.javascript.Context cx, Scriptable scope, JSONObject pageContent,
            String sessionID, IFReportShowType showType, boolean isFavourite, IFHyperLinkDynamicHandler hyperLinkDynamicHandler) {
        super(context, cx, scope, pageContent, sessionID, showType, isFavourite, hyperLinkDynamicHandler);
    }
    
    /**
     * 首页表报不需要关注图标，去掉
     */
    @Override
    protected void initBottomPhoneBar(Context context) {
        // The superclass creates the toolbar only for CPT, CPR and NULL node types, so it may be
        // null here. Hiding runs after the favourite icon is set, so the collect button stays
        // hidden even for favourites.
        super.initBottomPhoneBar(context);
        if (bottomPhoneBar != null) {
            bottomPhoneBar.hideCollect();
        }
    }

}
