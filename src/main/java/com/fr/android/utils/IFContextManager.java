/*
 * Holds process-wide state in static fields: a registered device context, the current server, URL,
 * user and server MAC, a few UI flags, and a list of drilled activities. Several helpers read
 * display metrics, either from the registered context or from a context passed in. isPad,
 * coefficient, uncoefficient and getCurrentOrientation depend on registerDeviceContext having been
 * called first, and coefficient and uncoefficient require it. The drilled-activity list is created
 * on the first add and can be emptied by finishing every activity in it.
 */
package com.fr.android.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.List;

public class IFContextManager {
    /**
     * Set by registerDeviceContext; until then isPad returns false and getCurrentOrientation
     * returns UNKNOWN_ORI.
     */
    private static Context deviceContext = null;

    /**
     * Diagonal size in inches above which isPad reports a tablet.
     */
    private final static int MIN_PAD_SCREEN_SIZE = 6;


    private final static float UNCOEFFICIENT_HIGH = 0.37f;
    private final static float COEFFICIENT_MID = 0.78f;
    private final static float COEFFICIENT_LOW = 0.74f;
    private final static float COEFFICIENT_HIGH_RATIO = 0.82f;

    private final static float UNCOEFFICIENT_MID = 0.39f;
    private final static float UNCOEFFICIENT_LOW = 0.41f;

    private final static int DEFAULT_DENSITY = 160;

    /**
     * Bounds on the height-to-width ratio that split screens into three bands for coefficient and
     * uncoefficient.
     */
    private final static double RATIO_LOW = 1.55;
    private final static double RATIO_HIGH = 1.65;

    private static String currentServer;
    private static String currentUrl;
    private static String currentUser;
    private static String currentServerMac;
    private static boolean inParaUI = false;
    private static String targetID = "";
    private static boolean isInMenu = true;
    private static ArrayList<Activity> drilledActivities;
    private static boolean showAbout = true;
    private static boolean hideOptions = true;

    /**
     * Returned by getCurrentOrientation when no device context has been registered.
     */
    private final static int UNKNOWN_ORI = 0x31D;

    private IFContextManager() {
    }

    public static Context getDeviceContext() {
        return deviceContext;
    }

    public static void registerDeviceContext(Context context) {
        deviceContext = context;

    }

    public static String getCurrentServer() {
        return currentServer;
    }

    /**
     * Stores the argument in currentServer; currentUrl is left unchanged.
     */
    public static void setCurrentServer(String currentUrl) {
        currentServer = currentUrl;
    }

    public static String getCurrentUrl() {
        return currentUrl;
    }

    public static void setCurrentUrl(String currentUrl) {
        IFContextManager.currentUrl = currentUrl;
    }

    public static String getBaseServerURL() {
        // Drops the query part, e.g. "a/b?x=1" gives "a/b"; a URL that is empty, has no '?' or
        // starts with '?' is returned as is.
        return IFStringUtils.isNotEmpty(currentUrl) && currentUrl.indexOf("?") > 0 ? currentUrl.substring(0, currentUrl.indexOf("?")) : currentUrl;
    }

    public static boolean isPad() {
        if (deviceContext != null) {
            DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
            double x = Math.pow(dm.widthPixels, 2);
            double y = Math.pow(dm.heightPixels, 2);
            // Diagonal in pixels divided by 160 * density gives inches; e.g. 1920x1200 at density
            // 2 gives about 2264 / 320 ≈ 7.1, which counts as a pad.
            double screenInches = Math.sqrt(x + y) / (DEFAULT_DENSITY * dm.density);
            return screenInches > MIN_PAD_SCREEN_SIZE;
        }
        return false;
    }

    public static float coefficient() {
        // Requires a registered device context.
        DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // 80 px are taken off the height before the ratio. For example, 1080x1920 gives 1840 /
        // 1080 ≈ 1.70, which is at least RATIO_HIGH and so returns 0.74. By contrast, 800x1280
        // gives 1.5, below RATIO_LOW, so 0.82.
        double screenRatio = (double) (screenH - 80) / screenW;
        if (screenRatio < RATIO_LOW) {
            return COEFFICIENT_HIGH_RATIO;
        } else if (screenRatio >= RATIO_LOW && screenRatio < RATIO_HIGH) {
            return COEFFICIENT_MID;//16:10
        } else {
            return COEFFICIENT_LOW;//16:9
        }
    }

    public static float uncoefficient() {
        DisplayMetrics dm = deviceContext.getResources().getDisplayMetrics();
        int screenW = dm.widthPixels;
        int screenH = dm.heightPixels;
        // Same bands as coefficient but computed in float and mapped to other values: below
        // RATIO_LOW gives 0.41, the middle band 0.39, and the rest 0.37.
        float screenRatio = (float) (screenH - 80) / screenW;
        if (screenRatio < RATIO_LOW) {
            return UNCOEFFICIENT_LOW;
        } else if (screenRatio >= RATIO_LOW && screenRatio < RATIO_HIGH) {
            return UNCOEFFICIENT_MID;//16:10
        } else {
            return UNCOEFFICIENT_HIGH;//16:9
        }
    }

    public static void setInParaUI(boolean isInParaUI) {
        inParaUI = isInParaUI;
    }

    public static boolean isInParaUI() {
        return inParaUI;
    }

    public static int getScreenWidth(Context ctx) {
        // A null context yields 0 instead of reading metrics.
        if (ctx == null) {
            return 0;
        }
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        if (ctx == null) {
            return 0;
        }
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static boolean isLandScape(Context ctx) {
        // False for a null context, as in isPortrait; an orientation that is neither landscape nor
        // portrait makes both false.
        return ctx != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isPortrait(Context ctx) {
        return ctx != null && ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static String getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(String currentUser) {
        IFContextManager.currentUser = currentUser;
    }

    public static String getCurrentServerMac() {
        return currentServerMac;
    }

    public static void setCurrentServerMac(String currentServerMac) {
        IFContextManager.currentServerMac = currentServerMac;
    }


    public static String getTargetID() {
        return targetID;
    }

    public static void setTargetID(String targetID) {
        IFContextManager.targetID = targetID;
    }

    public static int getCurrentOrientation() {
        return deviceContext != null ? deviceContext.getResources().getConfiguration().orientation : UNKNOWN_ORI;
    }

    public static boolean isInMenu() {
        return isInMenu;
    }

    public static void setIsInMenu(boolean isInMenu) {
        IFContextManager.isInMenu = isInMenu;
    }

    public static boolean isActivityRunning(Context mContext) {//如果这个Activity正在运行
        if (mContext == null) {
            return false;
        }

        ActivityManager mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the one in front, and compares its top activity with the
        // given context.
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            int size = taskList.size();
            for (int i = 0; i < size; i++) {
                ComponentName topActivity = taskList.get(i).topActivity;
                // A context that is not an Activity never counts as running, and a finishing
                // activity returns false at once.
                if (mContext instanceof Activity) {
                    if (((Activity) mContext).isFinishing()) {
                        return false;
                    }
                    if (IFComparatorUtils.equals(((Activity) mContext).getComponentName(), topActivity)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void addDrilledActivity(Activity activity) {
        // Created on first use; removeDrilledActivity and getDrilledNum treat a null list as
        // empty.
        if (drilledActivities == null) {
            drilledActivities = new ArrayList<Activity>();
        }
        drilledActivities.add(activity);
    }

    public static void removeDrilledActivity(Activity activity) {
        if (drilledActivities != null) {
            drilledActivities.remove(activity);
        }
    }

    public static int getDrilledNum() {
        return drilledActivities == null ? 0 : drilledActivities.size();
    }

    public static void cleanDrilledActivity() {
        if (drilledActivities != null) {
            // Finishes the activities from the last added to the first, skipping null entries,
            // then empties the list.
            for (int i = drilledActivities.size() - 1; i > -1; i--) {
                if (drilledActivities.get(i) != null) {
                    drilledActivities.get(i).finish();
                }
            }
            drilledActivities.clear();
        }
    }

    public static boolean isShowAbout() {
        return showAbout;
    }

    public static void setShowAbout(boolean showAbout) {
        IFContextManager.showAbout = showAbout;
    }

    public static boolean isHideOptions() {
        return hideOptions;
    }

    public static void setHideOptions(boolean hideOptions) {
        IFContextManager.hideOptions = hideOptions;
    }
}
