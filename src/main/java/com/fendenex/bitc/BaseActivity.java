/*
 * Base screen for the app's activities: puts the subclass's title in the top bar and offers
 * progress dialog, toast and alert helpers. Subclasses set title and call setContentView before
 * super.onCreate, since the title view is looked up there.
 */
package com.fendenex.bitc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fendenex.bitc.util.ToastUtil;

public class BaseActivity extends Activity {
	/**
	 * Created lazily on the first showProgress call and reused afterwards.
	 */
	private ProgressDialog progress;
    private TextView titleTextView;
    
    protected String title = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Null when the layout has no top bar, or when no layout was set yet; setTitle then does
    	// nothing.
    	titleTextView = (TextView)findViewById(R.id.activity_top_bar_title);
    	this.setTitle();
    }
    
    public void setTitle() {
    	if (titleTextView != null) {
    		titleTextView.setText(title);
    	}
    }
    
    public void goBack(View view) {
        finish();
    }

    
    public void showProgress() {
        this.showProgress("数据加载中，请稍后...");
    }
    
    public void showProgress(String msg) {
        // One dialog is reused; a second call replaces the message of the showing dialog instead
        // of opening another.
        if(progress == null) {
            progress = new ProgressDialog(this);
        }
        progress.setTitle("");
        progress.setMessage(msg);
        // The user can cancel it with the back key, so callers cannot assume it is still showing.
        progress.setCancelable(true);
        progress.show();
    }
    
    public void dismissProgress() {
        if(progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    
    
    /**
     * Same behaviour as dismissProgress.
     */
    public void hideProgress() {
        if(progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
    
    public void showToast(String message) {
        ToastUtil.showShort(this, message);
    }
    
    public void showAlert(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).
                setTitle(title).
                setMessage(message).
                setPositiveButton("确      定", listener).
                show();
    }


}
