/*
 * Base activity for report views. onCreate registers the activity with IFContextManager, sets
 * orientation and a translucent window, and prepares a Rhino JavaScript scope seeded from the
 * before.js asset. It then asks the subclass to build its UI. On pause it draws the content view
 * into a cover image once per instance, keyed by the current server plus the report node id. A
 * configuration change reruns restoreViewWhenConfigChange and then initViewContentUI, and
 * onDestroy exits the Rhino context, unregisters the activity and cancels its HTTP requests.
 */
package com.fr.android.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.report.IFBaseViewCacheValue;
import com.fr.android.report.IFReportNode;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStableUtils;
import com.fr.android.test.IFTestHelper;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFHyperLinkDynamicHandler;
import com.fr.android.utils.http.HttpUtil;

import java.io.IOException;
import java.util.Map;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public abstract class IFBaseViewActivity extends Activity implements IFHyperLinkDynamicHandler {
	
	/**
	 * The cover height is 0.7 of its width, and covers wider than MAX_WIDTH pixels are scaled down
	 * to that width.
	 */
	protected static final float H_W_RATIO = 0.7f;
	protected static final float MAX_WIDTH = 500f;
	
	protected IFReportNode node;

	protected IFBaseViewCacheValue baseViewCacheValue;
	
	protected Scriptable scope;
	
	protected Context jsCx;
	
	/**
	 * Set after the first cover is written, so later pauses skip the capture.
	 */
	protected boolean hasThumb = false;
	
	/**
	 * 当前活动所有参数设置集合
	 *
	 */
	protected Map<String, String> parameters;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		IFContextManager.registerDeviceContext(this);
		// A cache value given through setBaseViewCacheValue before onCreate is kept rather than
		// replaced.
		if(baseViewCacheValue == null){
			baseViewCacheValue = new IFBaseViewCacheValue();
		}
		//启动测试分析
		IFTestHelper.startTotal(getTestViewName());
		//初始化屏幕显示方向
		initActivityOrientation();
		//初始化脚本编译环境
		initScriptScope();
		//不在参数界面
		IFContextManager.setInParaUI(false);
		//设置View和Content 样式
		initViewContentUI();
	}
	public IFBaseViewCacheValue getBaseViewCacheValue(){
		return baseViewCacheValue;
	}
	public void setBaseViewCacheValue(IFBaseViewCacheValue baseView){
		this.baseViewCacheValue = baseView;
	}
	/**
	 * 初始化屏幕显示方向
	 */
	protected void initActivityOrientation() {
		if(IFContextManager.isPad()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		restoreViewWhenConfigChange();
		
		initViewContentUI();
	}
	/**
	 * 设置View和Content 样式
	 */
	protected abstract void initViewContentUI();
	
	/**
	 * 初始化JS编译环境
	 */
	protected void initScriptScope(){
		// enterContext binds the Rhino context to the calling thread; the matching Context.exit in
		// onDestroy must run on that same thread.
		jsCx = ContextFactory.getGlobal().enterContext();
		// Level -1 makes Rhino interpret scripts instead of generating Java bytecode.
		jsCx.setOptimizationLevel(-1);
		scope = jsCx.initStandardObjects();
		// The activity and its class loader are placed in scope as javaContext and javaLoader
		// before before.js is evaluated.
		ScriptableObject.putProperty(scope, "javaContext", Context.javaToJS(this, scope));
		ScriptableObject.putProperty(scope, "javaLoader", Context.javaToJS(IFBaseViewActivity.class.getClassLoader(), scope));
		try {
			String fileName = "before.js";
			String script = IFStableUtils.readFromAsserts(this,fileName);

			jsCx.evaluateString(scope, script, "prepare", 0, null);
		} catch (IOException e) {
			IFLogger.error(e.getMessage(), e);
		}
	}

	@Override
	protected void onDestroy() {
		IFContextManager.removeDrilledActivity(this);
		if(jsCx != null){
			Context.exit();
			jsCx = null;
		}
		super.onDestroy();
		//取消所有该Activity 请求
		HttpUtil.cancelRequests(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		generateThumb();
	}
	
	public void generateThumb() {
		// The node is read from the launch intent's "node" extra, not from the node field.
		IFReportNode node = this.getIntent().getParcelableExtra("node");
		if(node != null && !hasThumb){
			String reportId = String.valueOf(node.getId());
			generateCover(IFContextManager.getCurrentServer() + reportId);
			hasThumb = true;
		}
	}
	
	protected void generateCover(String coverId) {
		DisplayMetrics displaysMetrics = new DisplayMetrics();

		//获取屏幕尺寸
		getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		// The shorter screen side is used as the width, so the cover has the same size in either
		// orientation; for example, 1080x1920 gives 1080x756.
		int width = Math.min(displaysMetrics.widthPixels, displaysMetrics.heightPixels);
		int height = (int) (width * H_W_RATIO);

		Bitmap newBm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);     
		Canvas canvas = new Canvas(newBm); 
		
		// Draws the content view into the bitmap; anything beyond width x height is clipped.
		getWindow().findViewById(android.R.id.content).draw(canvas);

		// With a width of 1080 the scale is 500/1080, about 0.46, giving roughly a 500x350 cover;
		// at 500 or less no scaled copy is made and the full bitmap is saved.
		float scale = MAX_WIDTH / width;
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap scaled = null;
		if(scale < 1){
			scaled = Bitmap.createBitmap(newBm, 0, 0, width, height, matrix, true);
		}
		//生成图片文件
		if(scaled != null){
			IFFileDealer.createCoverFile(this, scaled, coverId);
			scaled.recycle();
		}else{
			IFFileDealer.createCoverFile(this, newBm, coverId);
		}
		// The source bitmap is recycled only after createCoverFile has used it.
		newBm.recycle();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		//隐藏键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
		// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 2);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Zero animation ids turn off the transition animation when the activity comes to the
		// front.
		overridePendingTransition(0, 0);
	}
	/**
	 * 恢复View
	 */
	public abstract void restoreViewWhenConfigChange();
	
	
	protected abstract Map<String, String> getParametersFromHyperlinkIntent();

	@Override
	public void doHyperLinkDynamic(String paras) {
		
	}
	
	protected abstract String getTestViewName();
}
