/*
 * Phone menu activity inflated from the "main_menu" layout, with every view found by resource
 * name. Each entry sets a result code and closes through finishWithAnim using the "keep_origin"
 * and "out_to_down" animations: server returns 0, about 3, device 5, and back or the options menu
 * 2. The about entry works only when IFContextManager.isShowAbout() is true.
 */
package com.fr.android.app.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.BugTraceActivity;
import com.fr.android.utils.IFContextManager;

public class IFMainMenu4Phone extends BugTraceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and view ids are looked up by name at runtime through IFResourceUtil.
        // setContentView must come before initComponents so that findViewById can find the views.
        int layout_main_menu = IFResourceUtil.getLayoutId(this, "main_menu");
        setContentView(layout_main_menu);
        initComponents();
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        finishWithAnim();
    }

    private void initComponents() {

        int id_menu_server = IFResourceUtil.getId(this, "menu_server");
        // The main_menu layout must contain TextViews named menu_server, menu_back, menu_about and
        // menu_device, because each lookup result is used immediately.
        final TextView menu_server = (TextView) findViewById(id_menu_server);
        menu_server.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(0);
                finishWithAnim();
            }
        });
        int id_menu_back = IFResourceUtil.getId(this, "menu_back");
        final TextView menu_back = (TextView) findViewById(id_menu_back);

        // 返回响应事件
        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null works because onCreateOptionsMenu only calls onBackPressed, so the
                // back entry also returns result 2.
                IFMainMenu4Phone.this.onCreateOptionsMenu(null);
            }
        });


        int id_menu_about = IFResourceUtil.getId(this, "menu_about");
        final TextView menu_about = (TextView) findViewById(id_menu_about);
        if (IFContextManager.isShowAbout()){
            menu_about.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    setResult(3);
                    finishWithAnim();
                }
            });
        } else {
            // INVISIBLE keeps the about entry's space, unlike GONE, so the device entry does not
            // move up.
            menu_about.setVisibility(View.INVISIBLE);
        }

        int id_menu_device = IFResourceUtil.getId(this, "menu_device");
        final TextView menu_device = (TextView) findViewById(id_menu_device);
        menu_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(5);
                finishWithAnim();
            }
        });
    }

    private void finishWithAnim() {
        // The transition is set immediately after finish so that it applies to this activity's
        // exit.
        finish();

        int keep_origin = IFResourceUtil.getAnimId(this, "keep_origin");
        int out_to_down = IFResourceUtil.getAnimId(this, "out_to_down");
        overridePendingTransition(keep_origin, out_to_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false stops any options menu from appearing, so the menu request becomes a
        // back with result 2.
        onBackPressed();
        return false;
    }
}
