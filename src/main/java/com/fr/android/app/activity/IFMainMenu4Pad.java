/*
 * Landscape tablet menu activity that finishes itself and reports the chosen item as its result
 * code: 0 for server, 3 for about, 5 for device and 2 for back. Every exit goes through
 * finishWithAnim, which applies the "keep_origin" enter animation and the "out_to_down" exit
 * animation. The cancel button and onCreateOptionsMenu both route to onBackPressed, so they also
 * return 2.
 */
package com.fr.android.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.fr.android.stable.IFResourceUtil;
import com.fr.android.tools.BugTraceActivity;

public class IFMainMenu4Pad extends BugTraceActivity {

    private IFMainMenuUI4Pad mainMenuUI4Pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks this menu to landscape orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mainMenuUI4Pad = new IFMainMenuUI4Pad(this);
        setContentView(mainMenuUI4Pad);
        initComponents();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        finishWithAnim();
    }

    private void initComponents() {
        mainMenuUI4Pad.setOnServerClick(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                setResult(0);
                finishWithAnim();
            }
        });

        // 返回响应事件
        mainMenuUI4Pad.setOnCancelrClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null works because onCreateOptionsMenu ignores its argument and only
                // calls onBackPressed, which ends with result 2.
                IFMainMenu4Pad.this.onCreateOptionsMenu(null);
            }
        });

        mainMenuUI4Pad.setOnAboutClick(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                setResult(3);
                finishWithAnim();
            }
        });

        mainMenuUI4Pad.setOnDeviceClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(5);
                finishWithAnim();
            }
        });

    }

    private void finishWithAnim() {
        // overridePendingTransition is called right after finish, so the two animations apply to
        // this activity's closing transition.
        finish();

        int keep_origin = IFResourceUtil.getAnimId(this, "keep_origin");
        int out_to_down = IFResourceUtil.getAnimId(this, "out_to_down");
        overridePendingTransition(keep_origin, out_to_down);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false means no options menu is shown, so asking for the menu closes this
        // activity with result 2 instead.
        onBackPressed();
        return false;
    }

}
