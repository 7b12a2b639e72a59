/*
 * Backs the phone parameter panel's list, returning each IFParameter view itself as its row, so
 * list positions and parameter indexes stay equal. Hidden parameters still get a zero-height row
 * for the same reason. Taps reach onItemClick only after setParaListUI has registered the adapter
 * as the list's listener. Every enabled tap fires beforeedit and click. Then a check box hands its
 * toggled value to the list's getResult, a type without an editor runs didClickItem, and any other
 * type gets an editor fragment added over the activity content. Failed validations are kept as
 * indexes and pushed to each parameter's error state.
 */
package com.fr.android.parameter.data;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.parameter.ui.IFParameterList;
import com.fr.android.parameter.ui.fragment.IFEditorFragmentPara;
import com.fr.android.parameter.ui.widget.IFParaWidgetEditorFactory;
import com.fr.android.parameter.utils.IFUIMessager;
import com.fr.android.utils.IFContextManager;

import java.util.ArrayList;
import java.util.List;

import org.mozilla.javascript.Scriptable;

/**
 * Rows of the phone parameter panel, one per parameter (the parameter's own row view). A tap on
 * a row opens the parameter's editor screen over the activity (IFEditorFragmentPara, which hands
 * the value back to the host under the row index); a check box toggles in place and a button runs
 * its click scripts.
 */
public class IFParaListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private final Context context;
	private final org.mozilla.javascript.Context jsCx;
	private final Scriptable scope;
	private final List<IFParameter> parameters;
	/**
	 * Indexes into parameters, filled by copying the caller's list, so later changes to that list
	 * do not reach it.
	 */
	private final ArrayList<Integer> errorList = new ArrayList<Integer>();
	private String sessionID;
	private IFParameterList paraListUI;
	/** "cpt" for a report's panel, "frm" for a form's: where the editor hands its value back */
	private String type = "cpt";

	public IFParaListAdapter(Context context, org.mozilla.javascript.Context jsCx, Scriptable scope, List<IFParameter> parameters) {
		this.context = context;
		this.jsCx = jsCx;
		this.scope = scope;
		this.parameters = parameters;
	}

	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	/** The list the rows are shown in; it gets the rows' taps. */
	public void setParaListUI(IFParameterList paraListUI) {
		this.paraListUI = paraListUI;
		paraListUI.setOnItemClickListener(this);
	}

	public void setType(String type) {
		this.type = type;
	}

	/** Indexes of the parameters whose values failed validation. */
	public void setErrorList(ArrayList<Integer> errors) {
		// Each call replaces the whole set, and a null list clears every error.
		errorList.clear();
		if (errors != null) {
			errorList.addAll(errors);
		}
		// Every parameter is updated, so a row that is no longer listed loses its red label.
		for (int i = 0; i < parameters.size(); i++) {
			parameters.get(i).setErrorState(errorList.contains(i));
		}
	}

	public void removeFromErrorList(int index) {
		// Boxing matters here: remove(int) would drop the element at that position instead of the
		// matching index.
		errorList.remove(Integer.valueOf(index));
		if (index >= 0 && index < parameters.size()) {
			parameters.get(index).setErrorState(false);
		}
	}

	@Override
	public int getCount() {
		return parameters.size();
	}

	@Override
	public Object getItem(int position) {
		return parameters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IFParameter parameter = parameters.get(position);
		if (!parameter.isVisible()) {
			// a hidden parameter keeps its index but takes no room
			View empty = new View(context);
			empty.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
			return empty;
		}
		// The parameter view is the row itself, so its visibility and list layout params are set
		// on every call, and convertView is never reused.
		parameter.setVisibility(View.VISIBLE);
		parameter.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return parameter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 0 || position >= parameters.size()) {
			return;
		}
		IFParameter parameter = parameters.get(position);
		// A disabled parameter only shows a short toast, and no event fires.
		if (!parameter.isEnable()) {
			IFUIMessager.toast(context, "控件不可用", 300);
			return;
		}
		parameter.fireEvent("beforeedit");
		parameter.fireEvent("click");
		String widgetType = parameter.getType();
		if (IFComparatorUtils.equals(widgetType, "checkbox")) {
			// Derived from the shown value: "true" becomes "false", and any text that is not
			// "true", such as "", becomes "true".
			String toggled = String.valueOf(!Boolean.parseBoolean(parameter.getValue()));
			// The request code is RESERVED_REQUEST_NUM plus the position, so the list can map the
			// result back to this row. The toggled text serves as both shown and real value.
			paraListUI.getResult(IFParameterList.RESERVED_REQUEST_NUM + position, toggled, toggled);
		} else if (IFParaWidgetEditorFactory.hasNoEditor(widgetType)) {
			parameter.didClickItem(context, jsCx, scope, position, widgetType, sessionID);
		} else {
			openEditor(parameter, position);
		}
	}

	private void openEditor(IFParameter parameter, int position) {
		// Fragment transactions need a live activity, so a plain context or a finishing activity
		// opens nothing.
		if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
			return;
		}
		// The options are serialized below, so the current real value is written into them first.
		// Without this, the editor would open on the old value.
		parameter.write2Option();
		parameter.setNeedRefresh(false);
		// The same tag names the fragment and its back-stack entry, so back removes just this
		// editor.
		String tag = "para" + parameter.getWidgetName();
		IFEditorFragmentPara fragment = new IFEditorFragmentPara();
		Bundle args = new Bundle();
		args.putString("JSONStr", parameter.getOptions().toString());
		args.putString("sessionID", sessionID);
		args.putString("label", parameter.getLabel());
		args.putString("url", IFContextManager.getCurrentUrl());
		args.putString("tag", tag);
		args.putString("depPara", parameter.getDepParaMapStr());
		args.putString("type", type);
		// The editor hands its value back under this index, which must match the row position.
		args.putInt("index", position);
		fragment.setArguments(args);
		FragmentManager fm = ((Activity) context).getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.add(android.R.id.content, fragment, tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(tag);
		// Allowing state loss lets the add go through even after the activity has saved its state,
		// but the editor is then not restored with it.
		transaction.commitAllowingStateLoss();
	}
}
