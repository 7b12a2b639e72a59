/*
 * Reports feature usage to a monitoring endpoint taken from app resources. addMonitorNode is the
 * entry point: the first time a feature is seen, it starts a thread that reads the URL and builds
 * a form-encoded POST. The POST holds the feature names, the current date, the current server URL,
 * the device name, the app version and a device identifier, and is sent with 3-second timeouts.
 * getDeviceName and getLocaldeviceId supply the device fields.
 */
package com.fr.android.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.fr.android.app.IFVersionHelper;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.utils.http.HttpClientHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;

/**
 * Sends one usage report per distinct feature to the app's setting "reportMonitorUrl" (none sent
 * without it), each on its own background thread.
 */
public class IFMonitor {

    public final static String CRASH_URL = "http://review.vendor.example:8081/WebReport/crash.jsp";

    public final static String MONITOR_URL = "http://review.vendor.example:8081/WebReport/monitor.jsp";

    public final static DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public final static DateFormat DATE_FORMAT2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private static IFMonitor instance = null;

    /**
     * Features already handed to a sender thread; contains() relies on IFFeature's equals to
     * decide what counts as the same feature.
     */
    private static List<IFFeature> monitorOccurred = new ArrayList<IFFeature>();

    public static IFMonitor getInstance(){
        if(instance == null){
            instance = new IFMonitor();
        }

        return instance;
    }

    /**
     * Returns at once; all network work runs on the new thread, and errors there are only logged.
     */
    public void addMonitorNode(final IFFeature feature){
        if(!monitorOccurred.contains(feature)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final HttpClient httpClient = HttpClientHelper.getHttpClient();
                    // Both timeouts are in milliseconds and are set on the params of the client
                    // returned above.
                    HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 3000);
                    HttpConnectionParams.setSoTimeout(httpClient.getParams(), 3000);
                    // Read on every send from the device context's string resources; an empty
                    // value ends the thread before any request is built.
                    String monitorUrl = IFResourceUtil.getString(IFContextManager.getDeviceContext(), "reportMonitorUrl");
                    if (IFStringUtils.isEmpty(monitorUrl)) {
                        return;
                    }
                    HttpPost post = new HttpPost(monitorUrl);
                    List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                    pairs.add(new BasicNameValuePair("__name__", feature.mainFeature));
                    pairs.add(new BasicNameValuePair("__data__", feature.minorFeature));
                    // Date only, with no time of day, so reports carry day-level granularity.
                    pairs.add(new BasicNameValuePair("__time__", new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
                    pairs.add(new BasicNameValuePair("__server__", IFContextManager.getCurrentUrl()));
                    pairs.add(new BasicNameValuePair("__platform__", getDeviceName()));
                    pairs.add(new BasicNameValuePair("__appVersion__", IFVersionHelper.getVersionInfo()));
                    pairs.add(new BasicNameValuePair("__macaddress__", getLocaldeviceId()));
                    try {
                        // If encoding fails, the post below is still executed, just without a
                        // body.
                        post.setEntity(new UrlEncodedFormEntity(pairs));
                    } catch (UnsupportedEncodingException e) {
                        IFLogger.error(e.getMessage());
                    }
                    try {
                        // BasicResponseHandler throws for a status of 300 or above; that exception
                        // is an IOException and ends up logged here.
                        httpClient.execute(post, new BasicResponseHandler());
                    } catch (IOException e) {
                        IFLogger.error(e.getMessage());
                    }
                }
            }).start();
            // Recorded as soon as the thread starts, not after a successful send, so a skipped or
            // failed report for this feature is not retried in this process.
            monitorOccurred.add(feature);
        }
    }

    /**
     * Avoids repeating the brand when the model already starts with it: manufacturer "abc" with
     * model "abc 10" gives "Abc 10", and with model "10" gives "Abc 10".
     */
    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Upper-cases only the first character; input that IFStringUtils.isEmpty accepts returns "".
     */
    private String capitalize(String s) {
        if (IFStringUtils.isEmpty(s)) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Returns the telephony device ID, or the current time in milliseconds when that ID is null or
     * blank, so the fallback differs on every call. Returns "" when there is no context or
     * telephony service, or when the lookup throws, e.g. without the phone-state permission.
     */
    public String getLocaldeviceId(){
        Context context = IFContextManager.getDeviceContext();
        if(context != null){
            try {
                TelephonyManager phonyManager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                if (phonyManager != null) {
                    String imei = phonyManager.getDeviceId();
                    if (imei == null || imei.trim().length() == 0)
                        imei = String.valueOf(System.currentTimeMillis());
                    return imei;
                }
            }catch(Exception e){
                IFLogger.error("Error in IFMonitor");
            }
        }
        return "";
    }
}
