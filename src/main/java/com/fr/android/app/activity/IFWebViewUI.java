/*
 * Stacks a 50 dp title bar above a WebView that fills the remaining height, and forwards the title
 * calls to that bar. setTitle and setHomeMode skip the call when the bar field is null; the other
 * forwarding methods do not check.
 */
package com.fr.android.app.activity;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.fr.android.stable.IFHelper;

public class IFWebViewUI extends LinearLayout {
    private IFHomePageUITitle homePageUITitle;
    private WebView webView;

    public IFHomePageUITitle getHomePageUITitle() {
        return homePageUITitle;
    }

    /**
     * Only the field changes; the bar added in the constructor stays on screen, while later title
     * calls go to the new object.
     */
    public void setHomePageUITitle(IFHomePageUITitle homePageUITitle) {
        this.homePageUITitle = homePageUITitle;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Only the field changes; the WebView added in the constructor stays in the layout.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public IFWebViewUI(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        homePageUITitle = new IFHomePageUITitle(context);
        webView = new WebView(context);

        LayoutParams homeParams = new LayoutParams(LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, 50));
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        homePageUITitle.setLayoutParams(homeParams);
        webView.setLayoutParams(webParams);

        //在webview中打开新的连接而不是启动新的activity
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl tells WebView that the host handled the URL,
                // whatever its scheme.
                view.loadUrl(url);
                return true;
            }
        });

        addView(homePageUITitle);
        addView(webView);
    }

    /**导航点击后跳转事件
     * @param onOk
     */
    public void setOnToMainClickListener(View.OnClickListener onOk) {
        homePageUITitle.setOnToMainClickListener(onOk);
    }

    public void setToMainPerformClick(){
        // Triggers a click on the bar's to-main control in code.
        homePageUITitle.setToMainPerformClick();
    }

    public void setTitle(String title) {
        if(homePageUITitle != null) {
            homePageUITitle.setText(title);
        }
    }

    public void setLeftResource(int id) {
        homePageUITitle.setLeftResource(id);
    }

    public void setHomeMode() {
        if(homePageUITitle != null) {
            homePageUITitle.setHomeMode();
        }
    }
}
