/*
 * Builds one row of the pad panel: a horizontal strip with a label over a value, an optional icon
 * and a clear text, followed by a divider. The owner fills the row with setLabelText, setValue and
 * setIcon, and marks the edited row with setSelected. Button mode centres the label and hides the
 * value. updateClear decides whether the clear text shows, and it runs again whenever the value,
 * the selection, button mode or the clear listener changes.
 */
package com.fr.android.parameter.ui.uitools;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.convert.IFParameter;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFStringUtils;
import com.fr.android.stable.IFUIConstants;

/**
 * A row of the pad panel's left column: the parameter's label over its value, an icon and a clear
 * button. The row of the parameter being edited is shown selected.
 */
public class IFParaLabel4Pad extends LinearLayout {

	/**
	 * Row height in dp, turned into pixels with dip2px when the row is built.
	 */
	private static final int HEIGHT = 64;
	/**
	 * Light blue background of the selected row; unselected rows are white.
	 */
	private static final int SELECTED_COLOR = Color.rgb(0xe8, 0xf2, 0xfe);

	protected final TextView labelView;
	protected final TextView valueView;
	protected final ImageView iconView;
	protected final TextView clearView;
	private String widgetName;
	private IFParameter parameter;
	/**
	 * Set once by setButtonMode and never cleared; updateClear and setNormal read it.
	 */
	private boolean buttonMode;

	public IFParaLabel4Pad(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
		setClickable(true);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, HEIGHT)));
		row.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 10), 0);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		// Width 0 with weight 1 lets the texts take all the width left after the icon and the
		// clear text.
		texts.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		labelView = text(context, 15, IFUIConstants.TEXT_COLOR_DARK);
		valueView = text(context, 17, IFUIConstants.TEXT_COLOR_BLUE);
		texts.addView(labelView);
		texts.addView(valueView);
		row.addView(texts);

		iconView = new ImageView(context);
		iconView.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 40), IFHelper.dip2px(context, 24)));
		iconView.setVisibility(View.GONE);
		row.addView(iconView);

		clearView = text(context, 15, IFUIConstants.TEXT_COLOR_BLUE);
		clearView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		clearView.setText("清除");
		clearView.setPadding(IFHelper.dip2px(context, 10), 0, 0, 0);
		clearView.setVisibility(View.GONE);
		row.addView(clearView);

		View line = new View(context);
		// Height 1 is in pixels, not converted with dip2px.
		line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		line.setBackgroundColor(IFUIConstants.CENTER_LINE_BACKGROUND);

		addView(row);
		addView(line);
	}

	private static TextView text(Context context, int size, int color) {
		TextView view = new TextView(context);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		view.setTextSize(size);
		view.setTextColor(color);
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		return view;
	}

	public void setLabelText(String label) {
		labelView.setText(label);
	}

	public String getLabel() {
		// An empty label gives "".
		return String.valueOf(labelView.getText());
	}

	public void setValue(String value) {
		// Null is shown as empty, so getValue returns "" rather than the text "null".
		valueView.setText(value == null ? "" : value);
		updateClear();
	}

	public String getValue() {
		return String.valueOf(valueView.getText());
	}

	public void setWidgetName(String widgetName) {
		this.widgetName = widgetName;
	}

	public String getWidgetName() {
		return widgetName;
	}

	public void setParameter(IFParameter parameter) {
		this.parameter = parameter;
	}

	public IFParameter getParameter() {
		return parameter;
	}

	/** A drawable id; 0 shows no icon. */
	public void setIcon(int resId) {
		iconView.setImageResource(resId);
		// Id 0 hides the icon view, so it takes no space in the row.
		iconView.setVisibility(resId == 0 ? View.GONE : View.VISIBLE);
	}

	/** A button: its text in the middle, no value. */
	public void setButtonMode() {
		buttonMode = true;
		labelView.setGravity(Gravity.CENTER);
		labelView.setTextSize(17);
		labelView.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		valueView.setVisibility(View.GONE);
		updateClear();
	}

	/** Marks the value as invalid. */
	public void setError() {
		labelView.setTextColor(IFUIConstants.TEXT_COLOR_RED);
	}

	public void setNormal() {
		// Restores the label colour that setError replaced: blue in button mode, dark otherwise.
		labelView.setTextColor(buttonMode ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_DARK);
	}

	public void setOnClearListener(View.OnClickListener listener) {
		clearView.setOnClickListener(listener);
		updateClear();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		// The background shows the selection, and the clear text depends on it, so updateClear
		// follows.
		setBackgroundColor(selected ? SELECTED_COLOR : Color.WHITE);
		updateClear();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Only the value text is greyed; the label keeps its colour.
		valueView.setTextColor(enabled ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_LIGHT);
	}

	/** The clear button shows on the selected row while it has a value. */
	private void updateClear() {
		// Reads the shown text. A selected plain row showing "A" gets the clear text; after
		// setValue(null) the text is "", so it hides. Button rows never show it.
		boolean show = !buttonMode && isSelected() && IFStringUtils.isNotEmpty(getValue());
		clearView.setVisibility(show ? View.VISIBLE : View.GONE);
	}
}
