/*
 * Phone parameter panel: a vertical layout with a toolbar above an IFParameterList built from the
 * same options. Pressing OK validates the list and posts the collected values with the session ID
 * to the server. Once the server answers, it loads the first page or first sheet and hands that
 * JSON to the SelectListener's onOK. Construction order matters: the session ID, sheet count and
 * server URL are read first, the toolbar is added before the list, and initJS runs last because
 * the script form needs the list.
 */
package com.fr.android.parameter.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.parameter.ui.uitools.IFParameterToolbar;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.report.event.SelectListener;
import com.fr.android.script.IFJSOperator;
import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFReportShowType;
import com.fr.android.ui.Callback;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class IFParameterUI4Phone extends IFParameterUI {
	private IFParameterList paraList;
	private IFParameterToolbar toolbar;
	public IFJSOperator form;
	private SelectListener listener;
	/**
	 * Result of the latest OK press through the default handler; true until a validation fails.
	 */
	private boolean isValid = true;

	private Context context;
	private String sessionID;
	/**
	 * Number of entries in the options' sheets array; zero selects the plain page load after
	 * submit.
	 */
	private int totalpages = 0;
	private Scriptable scriptable;
	private org.mozilla.javascript.Context jsCx;
	private IFReportShowType showType;
	private String url;
	
	public IFParameterUI4Phone(Context context, org.mozilla.javascript.Context cx, Scriptable scriptBody, JSONObject options, String url, IFReportShowType showType) {
		super(context);
		this.context = context;
		scriptable = scriptBody;
		jsCx = cx;
		sessionID = options.optString("sessionid");
		if (options.has("sheets")) {
			totalpages = options.optJSONArray("sheets").length();
		}
		this.showType = showType;
		// The query string is removed so later requests target the bare server address, while the
		// list still receives the original url.
		this.url = getServer(url);
		setBackgroundColor(Color.WHITE);
		setOrientation(LinearLayout.VERTICAL);
		// The toolbar is added first so it sits above the list in the vertical layout.
		initToolbar();
		initList(context, cx, scriptBody, options, url);
		initJS();
	}

	public SelectListener getListener() {
		return listener;
	}

	public void setSelectListener(SelectListener listener) {
		this.listener = listener;
	}

	public IFParameterList getFormUI() {
		return paraList;
	}

	public String getSessionID() {
		return sessionID;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public void getResult(int requestCode, String value, String realValue) {
		paraList.getResult(requestCode, value, realValue);
	}

	public void getEditorResult(int requestCode, IFParaBaseEditor editor) {
		paraList.getEditorResult(requestCode, editor);
	}

	private void initToolbar() {
		toolbar = new IFParameterToolbar(getContext());
		toolbar.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		toolbar.setTitle("参数选择");
		toolbar.setOnCancelListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				listener.onCancel();
			}
		});
		toolbar.setOnOkListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// On success the list's values are serialised as JSON text under __parameters__
				// and sent with the session ID using the strings fr_dialog and parameters_d;
				// report content is loaded only after the server answers.
				if (paraList.checkValid()) {
					isValid = true;
					paraList.checkCustomValue();
					Map<String, String> data = new HashMap<String, String>();
					data.put("__parameters__", paraList.updateParameters().toString());
					data.put("sessionID", sessionID);
					IFNetworkHelper.loadTextString(url, "fr_dialog", "parameters_d", data, new Callback<String>() {
						@Override
						public void load(String s) {
							// A report without sheets loads page one; one with sheets takes the
							// sheet path, which also adds the sheet count.
							if(totalpages == 0){
								loadPageContent();
							}else {
								loadPageContentBySheet();
							}
						}

						@Override
						public void loadFail() {
						}
					});
				} else {
					// isValid reflects the outcome of the latest submit.
					isValid = false;
					// Shows the combined message that checkValid gathered.
					IFUIMessager.error(context, "参数填写存在错误", paraList.getErrMsg());
				}
			}
		});
		addView(toolbar);
	}

	public void setOnOKListener(View.OnClickListener onOkListener) {
        toolbar.setOnOkListener(onOkListener);
    }

    public void setOnCancelListener(View.OnClickListener onCancelListener) {
        toolbar.setOnCancelListener(onCancelListener);
    }

    public boolean checkValid() {
        return paraList.checkValid();
    }

    public void checkCustom() {
        paraList.checkCustomValue();
    }

	public String getErrorMsg() {
		return paraList.getErrMsg();
	}

	public JSONObject getResultObject() {
		return paraList.updateParameters();
	}

	private void initList(Context context, org.mozilla.javascript.Context cx, Scriptable scriptBody, JSONObject options, String host) {
		paraList = new IFParameterList(context, cx, scriptBody, options, host);
		paraList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		addView(paraList);
		// The cpt type is set on the list right after creation; setType can change it later.
		paraList.setType("cpt");
	}

	private void initJS() {
		boolean entered = false;
		try {
			// Binds a Rhino context to the current thread for this call and exposes this panel to
			// scripts as "options". Failures are only logged, and the form is still created.
			ContextFactory.getGlobal().enterContext();
			entered = true;
			Object wrappedOut = org.mozilla.javascript.Context.javaToJS(this, scriptable);
			ScriptableObject.putProperty(scriptable, "options", wrappedOut);
		} catch (Exception e) {
			IFLogger.error("error in IFParameterUI4Phone in javaToJS");
		} finally {
			if (entered) {
				org.mozilla.javascript.Context.exit();
			}
		}
		// The script form is created whether or not exposing the panel to scripts succeeded, and
		// it works on the same parameter list.
		form = new IFJSOperator();
		form.setParameterList(paraList);
	}

	public void setType(String type) {
		paraList.setType(type);
	}

	/**
	 * 加载页面内容
	 */

	private void loadPageContent() {

		// Prefers the current URL held by IFContextManager and falls back to the server URL from
		// construction.
		String url = IFContextManager.getCurrentUrl() == null ? this.url : IFContextManager.getCurrentUrl();
		Map<String, String> data = new HashMap<String, String>();
		data.put("sessionID", sessionID);
		data.put("pn", START_PAGE_NUMBER + "");
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, getLoadOp(), getLoadCmd(), data, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject jsonData) {
				listener.onOK(jsonData);
			}

			@Override
			public void loadFail() {
			}
		}, getContext());
	}
	
	private void loadPageContentBySheet() {

		String url = IFContextManager.getCurrentUrl() == null ? this.url : IFContextManager.getCurrentUrl();
		Map<String, String> data = new HashMap<String, String>();
		data.put("sessionID", sessionID);
		// Write mode asks for report index 0, other modes for page START_PAGE_NUMBER.
		if(showType == IFReportShowType.WRITE){
			data.put("reportIndex","0");
		}else {
			data.put("pn", START_PAGE_NUMBER + "");
		}
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(url, getLoadOp(), getLoadCmd(), data, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject jsonData) {
				try {
					// The sheet count is added to the response as reportTotalPage; a JSON error is
					// logged and the data still goes to onOK.
					jsonData.put("reportTotalPage", totalpages);
				} catch (JSONException e) {
					IFLogger.error(e.getMessage());
				}
				listener.onOK(jsonData);
			}

			@Override
			public void loadFail() {
			}
		}, getContext());
	}

	/**
	 * 加载页面内容时op分填报和普通模块两种
	 */
	private String getLoadOp() {
		return showType == IFReportShowType.WRITE ? "fr_write" : "page_content";
	}

	/**
	 * 加载页面内容时cmd分填报和普通模块两种
	 */
	private String getLoadCmd() {
		return showType == IFReportShowType.WRITE ? "read_by_json" : "json";
	}
	
	public void doClick() {
        // Triggers the toolbar's OK action through doOk without a tap.
        toolbar.doOk();
    }
	
	public boolean isValid() {
		return isValid;
	}

}
