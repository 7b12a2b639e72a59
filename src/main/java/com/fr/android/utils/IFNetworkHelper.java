/*
 * Wraps the async HTTP client for the app's server calls. Every public loader builds the same base
 * parameters through opCmdToRequestParams, sets the response charset from SERVER_ENCODE at the
 * time of the call, and hands the request to HttpUtil. Results come back through the caller's
 * Callback or FinishCallBack via load or loadFail. The waiting-dialog variants show a dialog on
 * start, hide it on finish and show failures as toasts. Every loader except getStringData sends a
 * POST.
 */
package com.fr.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fr.android.app.widgets.IFIOSWaitingDialog;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.ui.Callback;
import com.fr.android.ui.FinishCallBack;
import com.fr.android.utils.http.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 异步的http工具类
 */
public class IFNetworkHelper {
    //server发送过来的编码方式
    public static String SERVER_ENCODE = "GBK";
    public static final String DEFAULT_ENCODE = "GBK";
    private static final String DEVICE_MARK = "__device__";
    private static final String DEVICE_TYPE_PHONE = "android";
    private static final String DEVICE_TYPE_PAD = "androidPad";

    /**
     * Null or empty input restores GBK. The new value only affects requests started afterwards,
     * because each loader reads it when it builds its handler.
     */
    public static void setNetServerEncoding(String encode) {
        if (IFStringUtils.isNotEmpty(encode)) {
            SERVER_ENCODE = encode;
        } else {
            SERVER_ENCODE = DEFAULT_ENCODE;
        }
    }

    /**
     * Fire-and-forget: sends only the device and app markers, and the result is dropped because no
     * callback is given.
     */
    public static void loadJSONDataAsync(String url) {
        loadJSONDataAsync(url, "", "", null, null);
    }

    /**
     * The parsed object goes to callback.load. A failure with a JSON error body calls
     * callback.loadFail and logs the url, and callback may be null in both cases.
     */
    public static void loadJSONDataAsync(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONObject> callback) {
        JsonHttpResponseHandler httpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {
                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * Always adds the device kind ("androidPad" on a pad, otherwise "android") and
     * __mobileapp__=true. op and cmd are added only when non-empty, so an empty cmd is left out
     * rather than sent blank. Keys and values from others go through IFCodeUtils.cjkEncode, and a
     * null map adds nothing.
     */
    private static RequestParams opCmdToRequestParams(String op, String cmd, Map<String, String> others) {
        RequestParams params = new RequestParams();
        params.add(DEVICE_MARK, IFContextManager.isPad() ? DEVICE_TYPE_PAD : DEVICE_TYPE_PHONE);
        params.add("__mobileapp__", "true");
        if (IFStringUtils.isNotEmpty(op)) {
            params.add("op", op);
        }
        if (IFStringUtils.isNotEmpty(cmd)) {
            params.add("cmd", cmd);
        }

        if (others != null) {
            Set<String> keySet = others.keySet();
            for (String key : keySet) {
                params.add(IFCodeUtils.cjkEncode(key), IFCodeUtils.cjkEncode(others.get(key)));
            }
        }

        return params;
    }

    /**
     * 显示等待dialog
     *
     * @return 拿到dialog引用
     */
    private static IFIOSWaitingDialog showWaitingDialog(Context context) {
        // Returns null without creating a dialog when IFContextManager.isActivityRunning rejects
        // the context; hideWaitingDialog accepts that null.
        IFIOSWaitingDialog dialog = null;
        if (!IFContextManager.isActivityRunning(context)) {
            return dialog;
        }

        dialog = IFIOSWaitingDialog.createDialog(context);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * 隐藏等待dialog
     *
     * @param waitingDialog 等待dialog
     */
    private static void hideWaitingDialog(IFIOSWaitingDialog waitingDialog) {
        if (isDialogUsing(waitingDialog)) {
            waitingDialog.dismiss();
        }
    }

    /**
     * Hide acts only on a dialog that exists, is showing and still has a context, so calling it
     * with null or a second time does nothing.
     */
    private static boolean isDialogUsing(IFIOSWaitingDialog dialog) {
        return dialog != null && dialog.isShowing() && dialog.getContext() != null;
    }

    /**
     * 获取json数据，展示等待的dialog
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 回调
     * @param context  当前等待dialog所属的activity
     */
    public static void loadJSONDataAsyncWithWaitDialog(final String url, final String op, final String cmd,
                                                       final Map<String, String> others, final Callback<JSONObject> callback,
                                                       final Context context) {
        JsonHttpResponseHandler httpResponseHandler = new JsonHttpResponseHandler() {

            // Kept in the handler instance so that onFinish hides the same dialog that onStart
            // showed for this request.
            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                IFTestHelper.showRx();
                // A body with a non-empty "exception" field is treated as a server error even
                // though HTTP succeeded; in that case the callback gets neither load nor loadFail.
                if (response != null && IFStringUtils.isNotEmpty(response.optString("exception"))) {
                    String message = response.optString("message");
                    // A message mentioning the registration code opens a dialog saying a
                    // registration code is needed or the server's user limit was exceeded. Its
                    // refresh button repeats the whole request, with a new waiting dialog, and its
                    // other button only closes the dialog.
                    if (IFStringUtils.contains(message, "注册码")) {
                        IFUIMessager.operation(context, message, "您需要一个注册码或者该报表服务器的使用人数超过了注册限制的数量", "刷新", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadJSONDataAsyncWithWaitDialog(url, op, cmd, others, callback, context);
                                IFUIMessager.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IFUIMessager.dismiss();
                            }
                        });
                    } else {
                        // Any other server error is shown as a short toast of its message.
                        IFUIMessager.toast(context, message, 1000);
                    }
                } else if (callback != null) {
                    callback.load(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                failureLoadAsyncWithJSONObject(context, url, callback, throwable);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure with a non-JSON body shows the raw response text to the user.
                failureLoadAsyncWithString(context, responseString, callback);
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                hideWaitingDialog(waitingDialog);
                super.onFinish();
                IFTestHelper.showRx();
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * Failure path for a JSON error body: the toast appears only when a throwable is present,
     * while loadFail, logging and showRx always run.
     */
    private static void failureLoadAsyncWithJSONObject(Context context, String url, Callback callback, Throwable throwable) {
        if (throwable != null) {
            IFUIMessager.toast(context, "加载失败: " + throwable.getMessage(), 1000);
        }

        if (callback != null) {
            callback.loadFail();
        }
        IFLogger.debug("failure in url: " + url);
        IFTestHelper.showRx();
    }

    /**
     * Uses a longer toast duration value (2500, against 1000 elsewhere) for the response text,
     * then calls loadFail.
     */
    private static void failureLoadAsyncWithString(Context context, String responseString, Callback callback) {
        IFUIMessager.toast(context, responseString, 2500);
        if (callback != null) {
            callback.loadFail();
        }
        IFTestHelper.showRx();
    }

    /**
     * 获取json数组
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 回调
     */
    public static void loadJSONArrayAsync(final String url, String op, String cmd, Map<String, String> others, final Callback<JSONArray> callback) {
        // An empty url is only logged and no request is made. The callback is never told, so a
        // caller waiting on it gets no answer.
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        JsonHttpResponseHandler httpResponseHandler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                super.onSuccess(statusCode, headers, response);
                if (callback != null) {
                    callback.load(response);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            // A non-JSON body also maps to loadFail here, whereas loadJSONDataAsync does not
            // override this overload.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFinish() {
                // showRx runs here in addition to the success and failure paths above.
                super.onFinish();
                IFTestHelper.showRx();
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * 获取字符串数据
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 请求回调
     */
    public static void loadTextString(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        // The whole body arrives as text decoded with SERVER_ENCODE and is passed to callback.load
        // unparsed.
        TextHttpResponseHandler httpResponseHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (callback != null) {
                    callback.load(s);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * 获取字符串数据，自己处理回调加载失败
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 请求回调
     */
    public static void loadTextStringWithAjax(final String url, String op, String cmd, Map<String, String> others, final FinishCallBack<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        // No logging or showRx here; the FinishCallBack receives the failure body and throwable
        // and decides what to show.
        TextHttpResponseHandler httpResponseHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (callback != null) {
                    callback.load(s);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail(s, throwable);
                }
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * 获取字符串数据，展示等待的dialog
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 请求回调
     * @param context  当前等待dialog所属的activity
     */
    public static void loadTextStringWithWaitingDailog(final String url, String op, String cmd, Map<String, String> others,
                                                       final Callback<String> callback, final Context context) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler httpResponseHandler = new TextHttpResponseHandler() {

            private IFIOSWaitingDialog waitingDialog = null;

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (callback != null) {
                    callback.load(s);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // On failure the response body is shown as a toast before loadFail.
                IFUIMessager.toast(context, s, 1000);
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }

            @Override
            public void onStart() {
                waitingDialog = showWaitingDialog(context);
            }

            @Override
            public void onFinish() {
                // onFinish follows both success and failure, so the dialog is hidden in either
                // case.
                hideWaitingDialog(waitingDialog);
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        HttpUtil.post(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }

    /**
     * 获取请求到的字符串数据
     *
     * @param url      请求链接
     * @param op       请求参数
     * @param cmd      请求参数
     * @param others   请求参数
     * @param callback 回调
     */
    public static void getStringData(final String url, String op, String cmd, Map<String, String> others, final Callback<String> callback) {
        if (IFStringUtils.isEmpty(url)) {
            IFLogger.error("Invalid url!");
            return;
        }
        TextHttpResponseHandler httpResponseHandler = new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, String s) {
                if (callback != null) {
                    callback.load(s);
                }
                IFTestHelper.showRx();
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                if (callback != null) {
                    callback.loadFail();
                }
                IFLogger.debug("failure in url: " + url);
                IFTestHelper.showRx();
            }
        };
        httpResponseHandler.setCharset(SERVER_ENCODE);
        // Sent as GET, so the same base parameters go into the query string instead of a form
        // body.
        HttpUtil.get(url, opCmdToRequestParams(op, cmd, others), httpResponseHandler);
    }
}
