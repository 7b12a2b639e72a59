package com.fr.android.form;

import android.widget.ViewFlipper;

import com.fr.android.base.IFBaseViewActivity;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.IFParameterUI;
import com.fr.android.parameter.ui.widget.IFParaBaseEditor;
import com.fr.android.script.IFJSOperator4Pad;
import com.fr.android.stable.IFLogger;
import com.fr.android.ui.Callback;
import com.fr.android.ui.effects.BaseEffects;
import com.fr.android.ui.effects.Effectstype;
import com.fr.android.utils.IFContextManager;
import com.fr.android.utils.IFNetworkHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Base of the form screens: a view flipper that shows either the parameter UI or the form, and
 * the form content request (fr_form/load_content with the session and, after the parameters,
 * __parameters__).
 */
public abstract class IFBaseFormViewActivity extends IFBaseViewActivity {
	/** Entry JSON of the form (session, parameters). */
	protected JSONObject paraJSON;
	protected String sessionID;
	protected boolean hasParam;
	protected IFForm formUI;
	protected IFParameterUI parameterUI;
	protected IFJSOperator4Pad form;
	protected ViewFlipper viewFlipper;

	/** Builds the form view from the content; the parameter UI had nothing to send. */
	protected abstract void loadFormContentSuccess(JSONObject json);

	/** Builds the form view from content loaded with parameter values. */
	protected abstract void loadFormContentWithParasSuccess(JSONObject json);

	protected void initViewFlipper() {
		viewFlipper = new ViewFlipper(this);
		setContentView(viewFlipper);
	}

	/** The servlet the form's calls go to. */
	protected String getBaseUrl() {
		return IFContextManager.getCurrentUrl();
	}

	/** R13 without parameters. */
	protected void loadFormContent() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionID", sessionID);
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "fr_form", "load_content", map, new Callback<JSONObject>() {
			@Override
			public void load(JSONObject json) {
				loadFormContentSuccess(json);
			}

			@Override
			public void loadFail() {
				IFLogger.error("form content could not be loaded");
			}
		}, this);
	}

	/** R13 with the parameter values (JSON object text). */
	protected void loadFormContentWithParas(String paras) {
		IFNetworkHelper.loadJSONDataAsyncWithWaitDialog(getBaseUrl(), "fr_form", "load_content", getFormMapWithParas(paras), new Callback<JSONObject>() {
			@Override
			public void load(JSONObject json) {
				loadFormContentWithParasSuccess(json);
			}

			@Override
			public void loadFail() {
				IFLogger.error("form content could not be loaded");
			}
		}, this);
	}

	protected Map<String, String> getFormMapWithParas(String paras) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("sessionID", sessionID);
		map.put("__parameters__", paras);
		return map;
	}

	/** Runs the entry animation on what the flipper shows. */
	protected void start(Effectstype type) {
		BaseEffects animator = type.getAnimator();
		animator.setDuration(500);
		animator.start(viewFlipper);
	}

	/** Shows the parameter UI again in place of the form. */
	protected void addParaView() {
		viewFlipper.removeAllViews();
		viewFlipper.addView(parameterUI);
		start(Effectstype.Slideright);
	}

	/** A form widget's editor fragment has returned. */
	public void onFragmentReturn(String tag) {
		if (formUI != null) {
			formUI.onFragReturn(tag);
		}
	}

	/** A parameter editor fragment has returned for the parameter at index. */
	public void onFragParaReturn(int index, IFParaBaseEditor editor) {
		if (parameterUI != null) {
			parameterUI.getResult(index + IFParameterList.RESERVED_REQUEST_NUM, editor.getValue(), editor.getRealValue());
		}
	}

	@Override
	public void restoreViewWhenConfigChange() {
		try {
			getFragmentManager().popBackStackImmediate();
		} catch (Exception e) {
			IFLogger.error(e.getMessage());
		}
	}
}
