/*
 * Shows one notice in full. onCreate takes the notice id from the launching intent and posts a
 * detail request. The reply handler fills a NotifyInfo and attachList, then showNotify renders the
 * notice's HTML body in the WebView. notifyDetailView is set in onCreate before the request goes
 * out, because showNotify writes into it when the reply arrives. A result code other than 200, or
 * a parse error, leaves the screen as inflated with nothing rendered.
 */
package com.fendenex.bitc;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.fendenex.bitc.notify.NotifyInfo;
import com.fendenex.bitc.util.DateUtil;
import com.fendenex.bitc.util.HttpUtil;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDetailActivity extends ActionBarActivity {

    private TextView titleView;
    private TextView publishedView;
    private WebView notifyDetailView;
    /**
     * Rebuilt on each reply that carries docAttachList. An entry that lacks filename or url gets
     * an empty string in its place.
     */
    List<NotifyInfo.Attachment> attachList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, since requesting a window feature after the content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notify_detail);

        // The list fragments in this document start this activity with the id extra. getExtras()
        // is used directly, so the activity expects to be started with extras.
        String id = getIntent().getExtras().getString("id");

        // Assigned before getNotifyInfo posts its request, so the reply handler has a view to
        // render into.
        notifyDetailView = (WebView) findViewById(R.id.notify_detail_content);
        getNotifyInfo(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.notify_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The settings item is consumed with no further action, and every other item falls through
        // to the default handling.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if(this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                int orientation = this.getResources().getConfiguration().orientation;
            }
        }catch(Exception ex){}
    }

    private void getNotifyInfo(String id) {
        // Concatenating with "" turns the CharSequence resource into a String.
        String url = "" + getResources().getText(R.string.requestUrl);

        RequestParams params = new RequestParams();
        params.put("tx", "A002002");
        // JSONObject.quote escapes the id into a JSON string literal, so quotes or backslashes in
        // it cannot break the hand-built params object. tx appears both as a form field and inside
        // params.
        params.put("params", "{\"id\":" + JSONObject.quote(id) + ",\"tx\":\"A002002\"}");
        HttpUtil.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Only a c of 200 counts as success; any other value returns without
                    // rendering. Each field is copied only when its key is present, so a missing
                    // key leaves that NotifyInfo field unset.
                    int c = response.getInt("c");
                    if (200 == c) {
                        JSONObject jsonObject = response.getJSONObject("result");
                        NotifyInfo notifyInfo = new NotifyInfo();
                        if (jsonObject.has("id")) {
                            notifyInfo.setId(jsonObject.getString("id"));
                        }
                        if (jsonObject.has("title")) {
                            notifyInfo.setTitle(jsonObject.getString("title"));
                        }
                        if (jsonObject.has("published")) {
                            notifyInfo.setPublished(jsonObject.getString("published"));
                        }
                        if (jsonObject.has("docAttachList")) {
                            JSONArray attachArr = jsonObject.getJSONArray("docAttachList");
                            attachList = new ArrayList<>();
                            for (int i = 0; i < attachArr.length(); i++) {
                                JSONObject attachObj = attachArr.getJSONObject(i);
                                // Attachment is an inner class of NotifyInfo, so each instance is
                                // created through the notifyInfo object.
                                NotifyInfo.Attachment attachment = notifyInfo.new Attachment();
                                attachment.setFileName(attachObj.has("filename") ? attachObj.getString("filename") : "");
                                attachment.setUrl(attachObj.has("url") ? attachObj.getString("url") : "");
                                attachList.add(attachment);
                            }
                        }
                        if (jsonObject.has("content")) {
                            notifyInfo.setContent(jsonObject.getString("content"));
                        }

                        // Rendering starts only after every field has been read. A JSONException
                        // anywhere above jumps to the catch, and nothing is shown.
                        showNotify(notifyInfo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    private void showNotify(NotifyInfo notifyInfo) {
        // published is parsed with the pattern the server is expected to send, then formatted with
        // a second pattern.
        Date dt = DateUtil.parseDate(notifyInfo.getPublished(), "yyyy-MM-dd HH:mm:ss");
        String dateStr = DateUtil.formatDate(dt, "yyyy年MM月dd日 HH:mm:ss");

        WebSettings webSettings = notifyDetailView.getSettings();
        // SINGLE_COLUMN fits the content to the view width. Built-in zoom controls and zoom
        // support are switched on together.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        notifyDetailView.getSettings().setBuiltInZoomControls(true);
        notifyDetailView.getSettings().setSupportZoom(true);
        notifyDetailView.requestFocus();
        notifyDetailView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        webSettings = notifyDetailView.getSettings();
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);

        // A null base URL and a null history URL load the content as a standalone HTML string,
        // declared as UTF-8 text/html.
        notifyDetailView.loadDataWithBaseURL(null, notifyInfo.getContent(), "text/html", "utf-8", null);
    }

    /**
     * Takes a View so it can act as a layout onClick handler. finish() closes this screen.
     */
    public void back(View view) {
        finish();
    }
}
