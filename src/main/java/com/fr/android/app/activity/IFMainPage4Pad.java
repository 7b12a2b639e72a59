/*
 * Tablet main screen activity that builds its page from IFMainPageUI4Pad and shows either the
 * index or the collections fragment. A custom action bar title with two tabs switches between
 * them. When started with doPreClick and a home page URL, it plays a rotation instead of setting
 * up the tabs. Taps and results are handled as on the phone page, but without a second-level tab
 * or back stack. Leaf nodes open their activity with a slide, and result codes open the tablet
 * server, about or device screens.
 */
package com.fr.android.app.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.fr.android.app.IFNodeType;
import com.fr.android.app.utils.IFFingerGesture;
import com.fr.android.app.utils.IFRotationHelper;
import com.fr.android.app.utils.IFUrlHelper;
import com.fr.android.base.IFComparatorUtils;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.IFReportActivity4Home;
import com.fr.android.report.IFReportNode;
import com.fr.android.report.IFWebViewActivity;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.IFLocalHistory;

public class IFMainPage4Pad extends IFMainPageAbstract {
    private IFFragment4IndexPad fragment4Index;
    private IFFragment4CollectionsPad fragment4Collections;
    private IFRotationHelper rotationHelper;
    public LinearLayout root;
    private IFMainPageUI4Pad mainPageUI;
    private IFMainPageTitleUI mainPageTitleUI;
    private IFFingerGesture fingerGesture = new IFFingerGesture();

    /**
     * Read from the "doPreClick" intent extra in init. Together with a non-empty home page URL, it
     * replaces the normal tab setup with a rotation.
     */
    private boolean doPreClick;
    private String tag;
    /**
     * Stays empty until init loads it from local history, and jumpToSecond does nothing while it
     * is empty.
     */
    private String homePageUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAll();
        enterUpdatedCPR();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initAll();
        enterUpdatedCPR();
    }

    /**
     * Runs for both onCreate and onNewIntent and rebuilds the page from scratch each time.
     * showView and init both use root, so it is created first.
     */
    protected void initAll() {
        root = new LinearLayout(this);

        mainPageUI = new IFMainPageUI4Pad(this);

        root.addView(mainPageUI);
        setContentView(root);

        showView();

        init();

        dealNewVersion();// 处理新版本的提示问题
    }

    private void init() {
        // The action bar is hidden first and only shown again in the normal branch, so after the
        // rotation branch the page has no action bar.
        ActionBar actionBar = this.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        fragment4Index = new IFFragment4IndexPad();
        fragment4Collections = new IFFragment4CollectionsPad();

        homePageUrl = IFLocalHistory.getHomePageUrl();
        rootList = IFLocalHistory.getRootData();
        doPreClick = getIntent().getBooleanExtra("doPreClick", false);

        // Example: doPreClick true, a non-empty homePageUrl and no outside use give the rotation,
        // and no fragment is selected here. If any condition fails, the tabs are set up and the
        // index tab is selected.
        if (doPreClick && IFStringUtils.isNotEmpty(homePageUrl)
                && !IFWelcome.isOutAppUsing) {
            IFRotationHelper rotationHelper = new IFRotationHelper(IFMainPage4Pad.this, 5);
            rotationHelper.applyFirstRotation(root, 0, -90);
        } else {
            if (actionBar != null) {
                actionBar.setDisplayShowHomeEnabled(false);
                actionBar.setDisplayShowCustomEnabled(true);
                mainPageTitleUI = new IFMainPageTitleUI(this);
                mainPageTitleUI.setOnClickIndex(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageTitleUI.clickIndex(IFMainPage4Pad.this);
                        // Each tab click updates the title bar first, then swaps the fragment.
                        setTabSelection(0);
                    }
                });
                mainPageTitleUI.setOnClickLike(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mainPageTitleUI.clickLike(IFMainPage4Pad.this);
                        setTabSelection(1);
                    }
                });
                actionBar.setCustomView(mainPageTitleUI);
                actionBar.show();
            }
            // The index tab is selected even when there is no action bar, so content still
            // appears.
            setTabSelection(0);
        }
    }

    private void setTabSelection(int tab) {
        // 810 is the id of the content container in IFMainPageUI4Pad
        switch (tab) {
            case 0:
                switchFragment(
                        810,
                        fragment4Index);
                break;
            case 1:
                switchFragment(
                        810,
                        fragment4Collections);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike the phone page, this always replaces and never adds to the back stack, so back
     * presses are left entirely to onBackPressed.
     */
    public void switchFragment(int id, Fragment fragment) {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(id, fragment);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
            ft.commit();
        } catch (Exception e) {
            IFLogger.error(e.getMessage());
        }
    }

    private int getAnim(String animName) {
        return IFResourceUtil.getAnimId(this, animName);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        fingerGesture.reset();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        fingerGesture.reset();
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        rootList = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 0 opens the tablet server list, 3 the tablet about page, and 5 tablet device
        // management without a slide. Other codes are ignored.
        switch (resultCode) {
            case 0:
                startActivity(new Intent(IFMainPage4Pad.this, IFServerPage4Pad.class));
                overridePendingTransition(getAnim("slide_right_in"),
                        getAnim("slide_left_out"));
                break;
            case 3:
                startActivity(new Intent(this, IFAboutActivity4Pad.class));
                break;
            case 5:
                Intent deviceIntent = new Intent(IFMainPage4Pad.this,
                        IFDeviceActivity4Pad.class);
                startActivity(deviceIntent);// 跳转至设备管理
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Outside use gets the default back behavior. Otherwise back always asks before exiting,
        // since there is no second-level tab to return from.
        if (IFWelcome.isOutAppUsing) {
            super.onBackPressed();
        } else {
            IFUIMessager.exitDialog(IFMainPage4Pad.this, "是否退出程序？", IFMainPage4Pad.this);
        }
    }

    public void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("second", "");
            if (IFComparatorUtils.equals("Second", tag)) {
                rotationHelper = new IFRotationHelper(this, 2);
                rotationHelper.applyLastRotation(root, -90, 0);
            }
        }
    }

    public void jumpToSecond() {
        if (!IFStringUtils.isEmpty(homePageUrl)) {
            Intent in = new Intent();
            // Same activity choice as the phone page, but no page title extra is passed.
            if (homePageUrl.contains(".frm")) {
                in.setClass(this, IFFormActivity4Home.class);
            } else if (homePageUrl.contains(".cpt")) {
                in.setClass(this, IFReportActivity4Home.class);
            } else {
                in.setClass(this, IFWebViewActivity.class);
            }
            in.putExtra("url", homePageUrl);
            startActivity(in);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Refreshes both fragments' grids whenever the window regains focus.
        if (hasFocus) {
            if (fragment4Collections != null)
                fragment4Collections.refreshGridView();

            if (fragment4Index != null)
                fragment4Index.refreshGridView();
        }
    }

    /**
     * Unknown node types are only logged. Otherwise the node, plus the rewritten URL when
     * non-empty, is passed to the activity chosen by type, which opens with a slide.
     */
    @Override
    protected void startPageActivity(IFReportNode node) {
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
        } else {
            String url = node.getUrl();
            Class clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(IFMainPage4Pad.this, clazz);
            if (IFStringUtils.isNotEmpty(url)) {
                intent.putExtra("url",
                        IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("node", node);
            startActivity(intent);
            overridePendingTransition(getAnim("slide_right_in"),
                    getAnim("slide_left_out"));
        }
    }
}
