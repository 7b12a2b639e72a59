/*
 * Phone main screen activity that shows one of three fragments in the main_content container: the
 * root index, the collections list, or a second-level index for a root node that has children. Two
 * radio buttons act as tabs and keep each other in the opposite state. Selection goes through
 * setTabSelection and switchFragment, which record the current and previous tab so back presses
 * and the index tab know where to return. Taps on the index arrive through onItemSelected and
 * either open the second-level tab or start the activity for a leaf node. Results from other
 * screens are routed by result code to the server, about or device pages.
 */
package com.fr.android.app.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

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

import java.util.List;

public class IFMainPage extends IFMainPageAbstract implements
        IFFragment4Index.OnHeadlineSelectedListener {

    private IFFragment4Index fragment4Index;
    private IFFragment4SecondIndex fragment4SecondIndex;
    private IFFragment4Collections fragment4Collections;
    private IFFingerGesture fingerGesture = new IFFingerGesture();

    private RadioButton index;
    private RadioButton collections;
    private String pageTitle;
    private static final int MAIN_TAB = 0;
    private static final int COLLCECT_TAB = 1;
    private static final int SECOND_TAB = 2;
    /**
     * Both indices are updated by switchFragment. lastTabIndex lets the index radio button return
     * to the tab shown before collections, which can be SECOND_TAB.
     */
    private int currentTabIndex = MAIN_TAB;
    private int lastTabIndex = MAIN_TAB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAll();
        enterUpdatedCPR();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent rebuilds the whole view tree, the fragments and the cached data before
        // enterUpdatedCPR runs again, in the same order as onCreate.
        initAll();
        enterUpdatedCPR();
    }

    protected void initAll() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mainUI = inflater.inflate(IFResourceUtil.getLayoutId(this, "main_page_ui"), null);
        root = new LinearLayout(this);
        root.addView(mainUI);
        setContentView(root);

        showView();

        init();

        // init must come first because it creates the fragments and radio buttons that
        // setTabSelection uses.
        setTabSelection(MAIN_TAB);

        dealNewVersion();// 处理新版本的提示问题
    }

    public void showView() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            tag = bundle.getString("second", "");
            // A "second" extra equal to "Second" runs a rotation on root with arguments -90 and 0.
            // A missing extra defaults to an empty string and skips it.
            if (IFComparatorUtils.equals("Second", tag)) {

                rotationHelper = new IFRotationHelper(this, 2);
                rotationHelper.applyLastRotation(root, -90, 0);

            }
        }
    }

    private void init() {
        fragment4Index = new IFFragment4Index();
        fragment4SecondIndex = new IFFragment4SecondIndex();
        fragment4Collections = new IFFragment4Collections();
        rootList = IFLocalHistory.getRootData();
        homePageUrl = IFLocalHistory.getHomePageUrl();
        pageTitle = IFLocalHistory.getServerName();
        index = (RadioButton) findViewById(IFResourceUtil.getId(this,
                "radioButton_index"));
        collections = (RadioButton) findViewById(IFResourceUtil.getId(this,
                "radioButton_collections"));

        index.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean ischecked) {
                // Each button sets the other to the opposite state. setChecked only notifies
                // listeners when the state actually changes, so the two listeners do not call each
                // other in a loop.
                collections.setChecked(!ischecked);
                if (ischecked) {
                    // Returns to the tab shown before collections. For example, MAIN → SECOND →
                    // COLLCECT leaves lastTabIndex at SECOND_TAB, so tapping index reopens the
                    // second-level fragment.
                    setTabSelection(lastTabIndex);
                }
            }
        });
        collections.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton,
                                         boolean ischecked) {
                index.setChecked(!ischecked);
                if (ischecked) {
                    setTabSelection(COLLCECT_TAB);
                }
            }
        });
    }

    /**
     * Unknown tab values fall through to default and change nothing, including the tab indices.
     */
    private void setTabSelection(int tab) {
        switch (tab) {
            case MAIN_TAB:
                switchFragment(
                        IFResourceUtil.getId(this, "main_content"),
                        fragment4Index, tab);
                break;
            case COLLCECT_TAB:
                switchFragment(
                        IFResourceUtil.getId(this, "main_content"),
                        fragment4Collections, tab);
                break;
            case SECOND_TAB:
                switchFragment(
                        IFResourceUtil.getId(this, "main_content"),
                        fragment4SecondIndex, tab);
                break;
            default:
                break;
        }
    }

    public void switchFragment(int id, Fragment fragment, int tab) {
        lastTabIndex = currentTabIndex;
        currentTabIndex = tab;
        // Pops the pending back-stack entry first, which only SECOND_TAB adds. For example, going
        // back from SECOND_TAB to MAIN_TAB restores the index fragment here, so the check below
        // finds it already in place and skips replace.
        getFragmentManager().popBackStackImmediate();
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment currentFrament = getFragmentManager().findFragmentById(id);
            if (currentFrament != fragment) {
                ft.replace(id, fragment);
            }
            // Only the second-level fragment goes on the back stack, so the next switch pops it.
            if (tab == SECOND_TAB) {
                ft.addToBackStack(null);
            }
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
        // The root node list is dropped on destroy; doItemClick reads it and depends on init
        // having set it.
        rootList = null;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing depends only on resultCode: 0 opens the server list with the current server
        // name, 3 opens the about page, and 5 opens device management. Other codes and requestCode
        // are ignored.
        switch (resultCode) {
            case 0:
                Intent intent = new Intent();
                intent.putExtra("server", pageTitle);
                intent.setClass(IFMainPage.this, IFServerPage.class);
                startActivity(intent);// 跳转至服务器
                overridePendingTransition(getAnim("slide_right_in"),
                        getAnim("slide_left_out"));
                break;

            case 3:
                startActivity(new Intent(this, IFAboutActivity4Phone.class));
                break;
            case 5:
                Intent deviceIntent = new Intent(IFMainPage.this,
                        IFDeviceActivity.class);
                startActivity(deviceIntent);// 跳转至设备管理
                overridePendingTransition(getAnim("slide_right_in"),
                        getAnim("slide_left_out"));
                break;
            default:
                break;
        }
    }

    @Override
    protected void startPageActivity(IFReportNode node) {
        if (IFNodeType.isUnknown(node.getType())) {
            IFLogger.error("Unknown file type " + node.getType() + "!!!");
        } else {
            String url = node.getUrl();
            // The target activity is chosen from the node type and URL. The URL extra is only
            // added when non-empty, after IFUrlHelper rewrites special characters.
            Class clazz = IFNodeType.class4Activity(node.getType(), url);
            Intent intent = new Intent(IFMainPage.this, clazz);
            if (IFStringUtils.isNotEmpty(url)) {
                intent.putExtra("url",
                        IFUrlHelper.dealWithUrlBySpecialChart(node.getUrl()));
            }
            intent.putExtra("node", node);
            intent.putExtra("pageTitle", pageTitle);
            // The back label is the page title padded with four spaces before and two after.
            intent.putExtra("backPageTitle", "    " + pageTitle + "  ");
            startActivity(intent);
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // When the app is used from outside, back behaves as usual. Otherwise the root tabs ask
        // before exiting and the second-level tab returns to the main tab.
        if (IFWelcome.isOutAppUsing) {
            super.onBackPressed();
        } else if (currentTabIndex == MAIN_TAB || currentTabIndex == COLLCECT_TAB) {
            IFUIMessager.exitDialog(IFMainPage.this, "是否退出程序？", IFMainPage.this);
        } else if (currentTabIndex == SECOND_TAB) {
            setTabSelection(MAIN_TAB);
        }
    }

    @Override
    public void onItemSelected(int position) {
        doItemClick(position);
    }

    private void doItemClick(int position) {
        // Positions outside rootList are ignored. Nodes with children open the second-level tab
        // with the node index and text as arguments, and leaves open their own activity.
        if (position >= 0 && position < rootList.size()) {
            IFReportNode node = rootList.get(position);
            List<IFReportNode> childrenList = node.getChildNodes();
            if (!childrenList.isEmpty()) {
                // If the second-level fragment is already added, a tap on a parent node changes
                // nothing.
                if (!fragment4SecondIndex.isAdded()) {
                    setTabSelection(SECOND_TAB);
                    Bundle args = new Bundle();
                    args.putInt("nodeIndex", position);
                    args.putString("pageTitle", node.getText());
                    fragment4SecondIndex.setArguments(args);
                }
            } else {
                startPageActivity(node);
            }
        }
    }

    protected String getPageTitle() {
        return pageTitle;
    }

    public void jumpToSecond() {
        if (!IFStringUtils.isEmpty(homePageUrl)) {
            Intent in = new Intent();
            // ".frm" is checked before ".cpt", so a URL containing both opens the form activity,
            // and any other URL goes to the web view. The main page then finishes, so back does
            // not return to it.
            if (homePageUrl.contains(".frm")) {
                in.setClass(IFMainPage.this, IFFormActivity4Home.class);
            } else if (homePageUrl.contains(".cpt")) {
                in.setClass(IFMainPage.this, IFReportActivity4Home.class);
            } else {
                in.setClass(IFMainPage.this, IFWebViewActivity.class);
            }
            in.putExtra("url", homePageUrl);
            in.putExtra("pageTitle", IFLocalHistory.getServerName());
            startActivity(in);
            finish();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Each time the window regains focus, all three fragments refresh their grids.
        if (hasFocus) {
            if (fragment4Collections != null) {
                fragment4Collections.refreshGridView();
            }
            if (fragment4Index != null) {
                fragment4Index.refreshGridView();
            }
            if (fragment4SecondIndex != null) {
                fragment4SecondIndex.refreshGridView();
            }
        }
    }

}
