/*
 * Shows a report as swipeable pages of statistics widgets in an activity with a side drawer of
 * filter controls. On create it reads the node passed in the intent and fetches the page config
 * from the server on a worker thread. Results go to a main-thread handler, which first builds the
 * widget list and then installs the pager adapter. Submitting controls from the drawer resubmits
 * them off the main thread and, if anything changed, resets every widget and refreshes the visible
 * one. Widgets cache fetched data here under keys mixed from the current controls, and the first
 * widget is drawn to a cover thumbnail on pause.
 */
package com.fr.android.bi;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.bi.model.BIDetailStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsControl;
import com.fr.android.bi.model.BIStatisticsWidget;
import com.fr.android.bi.model.BIStatisticsWidgetDelegate;
import com.fr.android.bi.utils.FineBIHelper;
import com.fr.android.bi.utils.FineBIUtils;
import com.fr.android.bi.widget.CanvasView;
import com.fr.android.bi.widget.FRHudView;
import com.fr.android.bi.widget.FRPagerIndicator;
import com.fr.android.report.IFReportNode;
import com.fr.android.report.IFReportTitleUI4Phone;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.utils.IFContextManager;
import com.fendenex.bitc.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the delegate that widgets call for page links and cached data, and as the drawer
 * callback that receives submitted controls. It also listens to page changes to keep the
 * indicator, title and widget content in sync.
 */
public class FineBIViewController extends FragmentActivity implements ViewPager.OnPageChangeListener, BIStatisticsWidgetDelegate,
        BIControlViewController.BIControllerDrawerCallbacks {

    /**
     * Cover height as a fraction of its width, used by generateCover.
     */
    protected static final float H_W_RATIO = 0.7f;
    /**
     * Width in pixels above which the cover is scaled down to this width.
     */
    protected static final float MAX_WIDTH = 500f;
    /**
     * Set after the first cover is saved, so later pauses of the same activity do not redraw it.
     */
    private boolean hasThumb = false;
    private IFReportTitleUI4Phone titleBar;
    private FRPagerIndicator indicator;
    private ViewPager viewPager;
    private FRHudView progressBar;
    private RelativeLayout body;
    /**
     * Drawing overlay laid over the body while annotating. It is created on first use and then
     * reused, and whether it is attached decides which options menu is shown.
     */
    private CanvasView csv;

    /**
     * Widget data keyed by a number mixed from the controls and the widget code; replaced by an
     * empty object each time populate runs.
     */
    private JSONObject reportCache;

    public static final int FOUR = 0x04;

    /**
     * Highest control type kept from the config; entries with a larger type are skipped.
     */
    public static final int TYPE = 0x06;

    public static final int TIME_OUT_DELAY = 100;

    /**
     * Timeout passed to the config request.
     */
    public static final int OUT_TIME = 20000;

    /**
     * Pages of the pager, in config order. The list is set to null in onDestroy, which the handler
     * and generateThumb check so they can drop late work.
     */
    private List<BIStatisticsWidget> widgets = new ArrayList<BIStatisticsWidget>();

    /**
     * Current controls, filled by the config thread and replaced wholesale on each drawer submit.
     */
    private List<BIStatisticsControl> controls = new ArrayList<BIStatisticsControl>();

    private BIControlViewController controllerFragment;

    /**
     * Runs on the main thread and receives each worker result by its what code: 0 installs the
     * pager, 1 builds widgets, 2 and 3 report failures, 4 reloads all widgets. Any other code,
     * such as -1, only hides the progress view.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Messages may arrive before the views exist or after onDestroy has nulled the lists;
            // both cases are ignored.
            if (progressBar == null || widgets == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            switch (msg.what) {
                case 0:
                    // A single page needs no indicator; with more pages it shows the count and the
                    // current position.
                    if (widgets.size() == 1) {
                        indicator.setVisibility(View.GONE);
                    } else {
                        indicator.setVisibility(View.VISIBLE);
                        indicator.setPage(widgets.size(), viewPager.getCurrentItem());
                    }
                    // The config thread posts case 1 before case 0, so the list this adapter reads
                    // is already filled.
                    FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                        public Fragment getItem(int i) {
                            return widgets.get(i);
                        }

                        public int getCount() {
                            return widgets.size();
                        }

                        // Left empty so fragments that leave the offscreen range stay attached
                        // instead of being detached by the default implementation.
                        @Override
                        public void destroyItem(ViewGroup container, int position, Object object) {

                        }
                    };
                    viewPager.setAdapter(adapter);
                    // setAdapter does not report the initial page, so selection is triggered by
                    // hand to set the title and refresh it, once the pager has laid out its pages
                    // (a config that comes before the first layout finds no page view yet).
                    viewPager.post(new Runnable() {
                        public void run() {
                            onPageSelected(viewPager.getCurrentItem());
                        }
                    });
                    break;
                case 1:
                    doCase(msg);
                    break;
                case 2:
                    // Here obj is the raw server response. A short one is shown as is, while
                    // anything over 100 characters is replaced by a generic network failure text.
                    String message = msg.obj.toString();
                    if (message.length() > 100) {
                        message = "网络连接失败";
                    }
                    Toast.makeText(FineBIViewController.this, message, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    // Sent when the config request returned no response at all.
                    Toast.makeText(FineBIViewController.this, "网络连接失败", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // Sent after submitted controls changed something: every widget drops its
                    // state, then only the visible one is refreshed through onPageSelected.
                    for (BIStatisticsWidget widget : widgets) {
                        widget.reset(true);
                    }
                    onPageSelected(viewPager.getCurrentItem());
                    break;
            }
        }

    };

    protected void onDestroy() {
        super.onDestroy();
        // Nulling the lists marks the activity as gone for the handler and generateThumb, which
        // worker threads or a late pause may still reach.
        widgets.clear();
        controls.clear();
        widgets = null;
        controls = null;
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu shown depends on whether the drawing overlay is attached;
        // invalidatePanelMenu(0) elsewhere rebuilds the menu after that changes.
        if (csv == null || csv.getParent() == null) {
            getMenuInflater().inflate(R.menu.abc_search_url_text_selected, menu);
        } else {
            getMenuInflater().inflate(R.menu.abc_search_url_text_normal, menu);
        }
        return true;
    }

    protected void onPause() {
        super.onPause();
        generateThumb();
    }

    /**
     * Saves the cover once per activity, keyed by the current server string followed by the node
     * id. It does nothing without a node extra or without at least one widget.
     */
    public void generateThumb() {
        IFReportNode node = getIntent().getParcelableExtra("node");
        if (node != null && !hasThumb && widgets != null && !widgets.isEmpty()) {
            String key = String.valueOf(node.getId());
            key = IFContextManager.getCurrentServer() + key;
            generateCover(key);
            hasThumb = true;
        }
    }

    private void initTitle() {
        titleBar = new IFReportTitleUI4Phone(this);
        titleBar.setClickable(true);
        titleBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FineBIViewController.this.onBackPressed();
            }
        });
    }

    /**
     * Draws the first widget's view into a bitmap whose width is the shorter screen side and whose
     * height is 0.7 of that, then scales it down to MAX_WIDTH if it is wider. On a 1080 by 1920
     * screen this gives 1080 by 756, a scale of 500/1080 ≈ 0.463, and a cover of about 500 by 350.
     * On a 480-wide screen the scale is above 1, so the full bitmap is saved unscaled.
     */
    protected void generateCover(String key) {
        if (widgets == null || widgets.isEmpty()) {
            return;
        }
        BIStatisticsWidget widget = widgets.get(0);
        DisplayMetrics displaysMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
        int w = Math.min(displaysMetrics.widthPixels, displaysMetrics.heightPixels);
        int h = (int) (w * H_W_RATIO);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        widget.getView().draw(canvas);
        float scale = MAX_WIDTH / w;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap thumb = null;
        if (scale < 1) {
            thumb = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
        }
        if (thumb != null) {
            IFFileDealer.createCoverFile(this, thumb, key);
            // Both bitmaps are recycled once the cover file is written, since neither is used
            // afterwards.
            thumb.recycle();
        } else {
            IFFileDealer.createCoverFile(this, bitmap, key);
        }
        bitmap.recycle();
    }

    /**
     * Drawing items either attach the overlay with a fresh canvas or detach it; the two share
     * items both export the screen, and home acts like back. Each attach or detach calls
     * invalidatePanelMenu(0), the options panel, so onCreateOptionsMenu can pick the matching
     * menu.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nsclass_stat_wgt:
                if (csv == null) {
                    csv = new CanvasView(FineBIViewController.this);
                    RelativeLayout.LayoutParams relativeLayout = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    csv.setLayoutParams(relativeLayout);
                }
                csv.reset();
                body.addView(csv);
                getWindow().invalidatePanelMenu(0);
                break;
            case R.id.nsclass_stat_wbd:
                doShare();
                break;
            case R.id.nsclass_stat_wgt_line:
                doShare();
                break;
            case R.id.nsclass_stat_wjf:
                if (csv != null) {
                    body.removeView(csv);
                    getWindow().invalidatePanelMenu(0);
                }
                break;
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Captures the body, including any overlay drawing, as a JPEG at quality 100 under a random
     * file name in the share folder, then offers it through a send chooser. The finally block
     * always recycles the capture, drops the drawing cache, detaches the overlay and closes the
     * stream, whether or not the file could be opened.
     */
    private void doShare() {
        body.setDrawingCacheEnabled(true);
        body.buildDrawingCache();
        Bitmap bitmap = body.getDrawingCache();
        String path = FineBIUtils.getSharePicPath() + "/" + UUID.randomUUID().toString() + ".jpg";
        File file = new File(path);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            Uri uri = Uri.fromFile(file);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpg");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(share, "报表分享:"));
        } catch (FileNotFoundException e) {
            IFLogger.error(e.getMessage());
        } finally {
            bitmap.recycle();
            body.destroyDrawingCache();
            if (csv != null) {
                body.removeView(csv);
                getWindow().invalidatePanelMenu(0);
            }
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    IFLogger.error(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(viewPager != null){
            // Pager child views are removed before the activity finishes; the back button on the
            // title bar also routes here.
            viewPager.removeAllViews();
        }
        super.onBackPressed();

    }

    /**
     * Requires the intent to carry a node extra, which populate reads. The action bar gets the
     * custom title bar as its only content, and a NullPointerException during that setup is logged
     * while the layout is still built. The drawer fragment comes from the framework fragment
     * manager and is bound to the drawer layout before loading starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        try {
            ActionBar bar = getActionBar();
            if (bar != null) {
                initTitle();
                bar.setDisplayShowCustomEnabled(true);
                bar.setBackgroundDrawable(null);
                bar.setDisplayShowHomeEnabled(false);
                bar.setDisplayShowTitleEnabled(false);
                ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                bar.setCustomView(titleBar, layout);
                bar.show();
            }
        } catch (NullPointerException e) {
            IFLogger.error(e.getMessage());
        }
        setContentView(R.layout.abc_action_bar_decor_include);
        body = (RelativeLayout) findViewById(R.id.search_book_contents_succeeded);
        progressBar = (FRHudView) findViewById(R.id.both);
        indicator = (FRPagerIndicator) findViewById(IFResourceUtil.getId(this, "indicator_bi"));
        viewPager = (ViewPager) findViewById(IFResourceUtil.getId(this, "content_bi"));
        viewPager.setOnPageChangeListener(this);
        controllerFragment = (BIControlViewController) getFragmentManager().findFragmentById(IFResourceUtil.getId(this, "controller_bi"));
        controllerFragment.setUp((DrawerLayout) findViewById(IFResourceUtil.getId(this, "drawer_layout")));
        populate();
    }

    /**
     * Called by the drawer with the new controls. Their count is compared before the list is
     * replaced, and the worker iterates a copy, so later replacements do not affect it. Example:
     * with three old controls and three new ones, one submit returning true gives message 4; if
     * all return false, message -1 only hides the progress view.
     */
    @Override
    public void submitControlAndRefreshCurrentWidgets(List<BIStatisticsControl> controls) {
        progressBar.setVisibility(View.VISIBLE);
        boolean sameNumber = (this.controls.size() == controls.size());
        this.controls.clear();
        this.controls.addAll(controls);
        final List<BIStatisticsControl> submitted = new ArrayList<BIStatisticsControl>(this.controls);
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean neededRefresh = !sameNumber;
                // every control is submitted, even once a refresh is already needed
                for (BIStatisticsControl control : submitted) {
                    neededRefresh = control.submit() || neededRefresh;
                }
                if (neededRefresh) {
                    handler.sendEmptyMessage(4);
                } else {
                    handler.sendEmptyMessage(-1);
                }
            }
        }).start();
    }

    /**
     * Reads the node JSON and takes its url field, or bilink when url is absent. Unparseable JSON
     * falls back to an empty object, so neither field is found. The data cache is emptied before
     * the config request starts.
     */
    private void populate() {
        IFReportNode node = getIntent().getParcelableExtra("node");
        String nodeString = node.getNodeJSON();
        String realURl = null;
        JSONObject jsb;
        try {
            jsb = new JSONObject(nodeString);
        } catch (JSONException e) {
            jsb = new JSONObject();
            IFLogger.error(e.getMessage());
        }
        if (jsb.has("url")) {
            realURl = jsb.optString("url");
        } else {
            realURl = jsb.optString("bilink");
        }
        reportCache = new JSONObject();
        doMakeConfig(realURl);
    }


    /**
     * Fetches the config on a worker thread from the link resolved against the current server,
     * with isMobile=yes appended. A null response sends message 3. Otherwise the session id is
     * stored, and each control of type up to TYPE is built, added and submitted right away.
     */
    private void doMakeConfig(String LinkURL) {
        final String urlString = FineBIHelper.appendUrlToCurrentServerUrl(LinkURL) + "&isMobile=yes";

        new Thread(new Runnable() {

            @Override
            public void run() {
                String json = FineBIUtils.postWithUrl(urlString, null, OUT_TIME);
                if (json == null) {
                    handler.sendEmptyMessage(3);
                } else {
                    // Message.obtain leaves what at 0, so without a popConfig the finally block
                    // still sends 0 and the pager is set up with whatever widgets exist.
                    Message msg = Message.obtain();
                    try {
                        JSONObject jo = new JSONObject(json);
                        FineBIHelper.currentServerInfor().biSessinId = jo.optString("sessionID");
                        JSONObject config = jo.optJSONObject("popConfig");
                        if (config != null) {
                            JSONArray array = config.optJSONArray("control");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject controlConfig = array.getJSONObject(i);
                                if (controlConfig.getInt("type") <= TYPE) {
                                    BIStatisticsControl control = new BIStatisticsControl(controlConfig);
                                    controls.add(control);
                                    control.submit();
                                }
                            }
                            // The config goes out as message 1 before the finally block sends
                            // message 0, and the handler runs them in that order, so widgets exist
                            // before the adapter is set.
                            Message initMsg = Message.obtain();
                            initMsg.what = 1;
                            initMsg.obj = config;
                            handler.sendMessage(initMsg);
                            msg.what = 0;

                        }
                    } catch (Exception e) {
                        // Any exception while parsing turns the pending message into code 2,
                        // carrying the raw response text.
                        IFLogger.error(e.getMessage());
                        msg.what = 2;
                        msg.obj = json;
                    } finally {
                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }


    /**
     * Builds pages from the config: entries of widget become plain widgets, then entries of detail
     * become detail widgets, so detail pages come after them in the pager. Parent links are set
     * only after all widgets are added, so each one sees the full list; the drawer then receives
     * both lists.
     */
    private void doCase(Message msg) {
        JSONObject json = (JSONObject) msg.obj;
        JSONArray widgets = json.optJSONArray("widget");
        if (widgets != null) {
            for (int i = 0; i < widgets.length(); i++) {
                JSONObject js = widgets.optJSONObject(i);
                BIStatisticsWidget widget = new BIStatisticsWidget();
                widget.parseJSON(js);
                this.widgets.add(widget);
            }
        }
        JSONArray details = json.optJSONArray("detail");
        if (details != null) {
            for (int i = 0; i < details.length(); i++) {
                JSONObject js = details.optJSONObject(i);
                BIDetailStatisticsWidget widget = new BIDetailStatisticsWidget();
                widget.parseJSON(js);
                this.widgets.add(widget);
            }
        }
        for (BIStatisticsWidget widget : this.widgets) {
            widget.initParentWidget(this.widgets);
        }
        controllerFragment.setControls(this.widgets, this.controls);
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Updates the indicator, title and content for the page. It is also called by hand after the
     * adapter is set and after a reload. The title is set only when an action bar exists, because
     * the title bar is that bar's custom view.
     */
    @Override
    public void onPageSelected(int position) {
        // position must be a valid index into widgets.
        if (!widgets.isEmpty()) {
            indicator.setPage(widgets.size(), position);
            BIStatisticsWidget widget = widgets.get(position);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                titleBar.setTitleText(widget.name);
            }
            widget.refresh();
        }
    }

    @Override
    public void widgetSet(int nameID, BIStatisticsWidget sender) {
    }

    /**
     * Moves the pager, with animation, to the first widget of the link result; a null or empty
     * result is ignored.
     */
    @Override
    public void widgetLink(BIStatisticsWidget sender, List<BIStatisticsWidget> digResult) {
        if (digResult != null && !digResult.isEmpty()) {
            BIStatisticsWidget widget = digResult.get(0);
            int index = widgets.indexOf(widget);
            viewPager.setCurrentItem(index, true);
        }
    }

    @Override
    public void widgetZoomin(BIStatisticsWidget sender) {
    }


    /**
     * Looks up cached data under the same key widgetDataSave builds: the sum of all control hash
     * codes plus the given code, in int arithmetic. Example: controls hashing to 10 and 20 with
     * code 5 give key 35. The compound assignment narrows the long code to int, and the sum wraps
     * on overflow. Returns null when nothing is stored under the key.
     */
    @Override
    public JSONObject widgetDataForKey(long hashCode) {
        int assitCode = 0;
        for (BIStatisticsControl control : controls) {
            assitCode += control.hashCode();
        }
        assitCode += hashCode;
        String key = String.valueOf(assitCode);
        return reportCache.optJSONObject(key);
    }

    /**
     * Stores data under the key widgetDataForKey reads, so both must build it the same way. Any
     * change in the controls' hash codes between saving and lookup yields a different key, which
     * ties each entry to the controls in force when it was saved.
     */
    @Override
    public void widgetDataSave(JSONObject json, long hashCode) {
        int assitCode = 0;
        for (BIStatisticsControl control : controls) {
            assitCode += control.hashCode();
        }
        assitCode += hashCode;
        String key = String.valueOf(assitCode);
        try {
            reportCache.put(key, json);
        } catch (JSONException e) {
            IFLogger.error(e.getMessage());
        }
    }

}
