/*
 * Form activity whose page comes from a full URL in the intent's "url" extra rather than a report
 * node or template. It registers itself as a drilled activity on creation, always fetches the page
 * from that URL, takes its title from the "title" extra and hides the collect button. Its base URL
 * for later requests is derived from the same URL, and favouriting does nothing.
 */
package com.fr.android.form;

import android.content.Intent;
import android.os.Bundle;

import com.fr.android.stable.IFStringUtils;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import org.json.JSONObject;

public class IFFormActivityWithPath extends IFFormActivity {

    /**
     * Protected so the home subclass can pass it to the main page in jumpToFirst.
     */
    protected String url;
    private String title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IFContextManager.addDrilledActivity(this);
    }

    @Override
    protected void initViewContentUI() {
        initViewFlipper();
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        hasParam = false;
        IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, null, null, null, new Callback<JSONObject>() {

            @Override
            public void load(JSONObject obj) {
                loadFormViewSuccess(obj);
            }

            @Override
            public void loadFail() {
                loadFormViewFail();
            }
        }, this);
    }

    @Override
    protected String getTestViewName() {
        Intent intent = getIntent();
        return intent.getStringExtra("url");
    }

    @Override
    protected void initFormUITitle() {
        // The close button appears from two drilled activities on, compared with more than two in
        // the parent.
        if (IFContextManager.getDrilledNum() > 1) {
            formUI.showClose();
        }
        if (formUI != null) {
            formUI.setTitle(title);
            if (formUI.getToolbar() != null) {
                formUI.getToolbar().hideCollect();
            }
        }
    }

    @Override
    protected String getBaseUrl() {
        // Falls back to the current server URL when the "url" extra is null or empty.
        if (IFStringUtils.isNotEmpty(url)) {
            // Takes the part before the first "?": "base?op=x" gives "base". A url without "?" gives
            // the whole url; one starting with it gives "".
            int index = url.indexOf("?");
            return index >= 0 ? url.substring(0, index) : url;
        } else {
            return IFContextManager.getCurrentUrl();
        }
    }

    @Override
    public void doCollect() {

    }

    @Override
    public void onFragmentReturn(String tag) {
        formUI.onFragReturn(tag);
    }
}
