package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.ui.widget.core.CoreBaseEditor;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

/**
 * Search field of a list or tree editor, with a cancel text. Focusing it enters search (the title
 * bar hides, the cover dims the list), each change searches, cancel leaves search.
 */
public abstract class IFParaSearchBar extends LinearLayout {

	protected final EditText input;
	protected final TextView cancel;
	private CoreBaseEditor editor;
	private LinearLayout coverView;
	private IFParaTitle title;
	private boolean searching;
	/** set while exit empties the field, which is no search */
	private boolean clearing;

	public IFParaSearchBar(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);

		input = new EditText(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		input.setSingleLine(true);
		input.setTextSize(15);
		input.setHint("搜索");
		input.setBackgroundColor(Color.WHITE);
		int p = IFHelper.dip2px(context, 6);
		input.setPadding(p, p, p, p);
		addView(input);

		cancel = new TextView(context);
		cancel.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		cancel.setText("取消");
		cancel.setTextSize(17);
		cancel.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		cancel.setPadding(IFHelper.dip2px(context, 10), 0, IFHelper.dip2px(context, 5), 0);
		cancel.setVisibility(View.GONE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		addView(cancel);
	}

	/** The editor told of the searches. */
	public void setInputWatcher(Context context, CoreBaseEditor editor) {
		this.editor = editor;
		input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					enter();
				}
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (clearing) {
					return;
				}
				if (!searching) {
					enter();
				}
				if (coverView != null) {
					coverView.setVisibility(s.length() == 0 ? View.VISIBLE : View.GONE);
				}
				IFParaSearchBar.this.editor.applySearch(s.toString());
			}
		});
	}

	/** The view that dims the list while the search field is empty. */
	public void setCoverView(LinearLayout coverView) {
		this.coverView = coverView;
	}

	/** The editor screen's title bar, hidden while searching. */
	public void setTitle(IFParaTitle title) {
		this.title = title;
	}

	private void enter() {
		if (searching || editor == null) {
			return;
		}
		searching = true;
		cancel.setVisibility(View.VISIBLE);
		if (title != null) {
			title.hide(true);
		}
		if (coverView != null && input.getText().length() == 0) {
			coverView.setVisibility(View.VISIBLE);
		}
		editor.enterSearch();
	}

	/** Leaves search: the field is emptied and the editor shows all its items again. */
	public void exit() {
		if (!searching) {
			return;
		}
		searching = false;
		clearing = true;
		input.setText("");
		clearing = false;
		input.clearFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
		}
		cancel.setVisibility(View.GONE);
		if (title != null) {
			title.hide(false);
		}
		if (coverView != null) {
			coverView.setVisibility(View.GONE);
		}
		editor.exitSearch();
	}

	public boolean isSearching() {
		return searching;
	}
}
