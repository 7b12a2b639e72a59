/*
 * Presenter for the home screen: it builds the fixed menu, asks the model for picture URLs, passes
 * results to a MainView, and opens the page a tapped menu item points to. It acts as its own model
 * listener, so getPic's answer comes back through getPicSuccess. The view must also be an Android
 * Context, since openMenu casts it to start activities.
 */
package com.fendenex.bitc.home.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.fendenex.bitc.MapActivity;
import com.fendenex.bitc.OverviewActivity;
import com.fendenex.bitc.home.model.HomeModel;
import com.fendenex.bitc.home.model.HomeModelListener;
import com.fendenex.bitc.home.model.impl.HomeModelImpl;
import com.fendenex.bitc.home.view.MainView;
import com.fendenex.bitc.menu.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MainPresenter implements HomeModelListener {

    private MainView mainView;
    private HomeModel homeModel;

    public MainPresenter(MainView mainView) {
        this.mainView = mainView;
        this.homeModel = new HomeModelImpl();
    }

    /**
     * If the request fails, getPicSuccess never runs, so showPic is not called.
     */
    public void getPic() {
        homeModel.getPic(MainPresenter.this);
    }

    @Override
    public void getPicSuccess(String[] imageUrl) {
        mainView.showPic(imageUrl);
    }

    public void getMenu() {
        List<MenuItem> menuItemList = new ArrayList<>();
        // Columns are code, name, icon name and URL; items keep table order, nine in all.
        String[][] menuCfg = {
            {"1001001","校园概况","home_menu_xyfc","http://www.campus.example/webapp/sy/xygk.html"},
            {"1001003","校园新闻","home_menu_xyxw","http://www.campus.example/webapp/sy/xyxw.html"},
            {"1001004","招生动态","home_menu_zsdt","http://www.campus.example/webapp/sy/zsdt.html"},
            {"1001009","联系我们","home_menu_lxwm","http://www.campus.example/webapp/sy/lxwm.html"},
            {"1001005","国际合作","home_menu_gjhz","http://www.campus.example/webapp/sy/gjhz.html"},
            {"1001008","地图导航","home_menu_dtdh",""},
            {"1001002","专业设置","home_menu_zysz","http://www.campus.example/webapp/sy/zysz.html"},
            {"1001007","职业教育","home_menu_zyjy","http://www.campus.example/webapp/sy/zyjy.html"},
            {"1001006","继续教育","home_menu_jxjy","http://www.campus.example/webapp/sy/jxjy.html"},
        };
        for(int i=0;i<menuCfg.length;i++){
            MenuItem menuItem = new MenuItem();
            menuItem.setMenuCode(menuCfg[i][0]);
            menuItem.setMenuName(menuCfg[i][1]);
            menuItem.setIconName(menuCfg[i][2]);
            menuItem.setUrl(menuCfg[i][3]);
            menuItemList.add(menuItem);
        }
        mainView.showMenu(menuItemList);
    }

    public void openMenu(MenuItem menuItem) {
        Intent intent = null;
        String url = menuItem.getUrl();
        // isEmpty treats null and "" alike; any item with a URL opens the web page with its name
        // as title.
        if(!TextUtils.isEmpty(url)){
            // Throws ClassCastException if the view is not a Context.
            intent = new Intent((Context) mainView, OverviewActivity.class);
            intent.putExtra("title",menuItem.getMenuName());
            intent.putExtra("url",url);
        }else{
            // Only the empty-URL entry 1001008 has a target; any other item without a URL does
            // nothing.
            if("1001008".equals(menuItem.getMenuCode())){//地图导航
                intent = new Intent((Context) mainView, MapActivity.class);
            }
        }
        if(intent!=null){
            ((Context)mainView).startActivity(intent);
        }
    }
}
