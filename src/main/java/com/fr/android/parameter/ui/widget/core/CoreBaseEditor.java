package com.fr.android.parameter.ui.widget.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.fr.android.parameter.data.IFParaTreeNode;

/**
 * Base of the views that edit one parameter value (text, number, date, list, tree). The search
 * bar of list and tree editors calls the search hooks.
 */
public abstract class CoreBaseEditor extends LinearLayout {

	public CoreBaseEditor(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}

	/** Gives the editor the input focus (and the keyboard, for text). */
	public abstract void getFocus();

	/** The search bar was opened. */
	public void enterSearch() {
	}

	/** The text in the search bar changed. */
	public void applySearch(String input) {
	}

	/** The search bar was closed. */
	public void exitSearch() {
	}

	/** The texts of node and its parents from the top, each followed by a comma: "A,B,C,". */
	protected String getFullPath(IFParaTreeNode node) {
		StringBuilder path = new StringBuilder();
		for (IFParaTreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
			path.insert(0, n.getText() + IFParaTreeNode.PATH_SEPARATOR);
		}
		return path.toString();
	}

	/** As getFullPath, with the nodes' values. */
	protected String getFullPath4Value(IFParaTreeNode node) {
		StringBuilder path = new StringBuilder();
		for (IFParaTreeNode n = node; n != null && n.getParent() != null; n = n.getParent()) {
			path.insert(0, n.getValue() + IFParaTreeNode.PATH_SEPARATOR);
		}
		return path.toString();
	}

	protected void showKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	protected void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		if (getContext() instanceof Activity && ((Activity) getContext()).getCurrentFocus() == view) {
			view.clearFocus();
		}
	}
}
