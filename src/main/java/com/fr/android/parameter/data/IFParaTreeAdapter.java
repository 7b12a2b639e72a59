package com.fr.android.parameter.data;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.parameter.utils.ChooseListener;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFResourceUtil;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the expanded part of a tree as list rows, indented by level. Tapping a row expands or
 * collapses a branch, or checks a leaf; the check box of a row checks it (in multiple choice a
 * branch with everything below it). What is checked is reported through the abstract hooks.
 */
public abstract class IFParaTreeAdapter extends BaseAdapter {

	private static final int ROW_HEIGHT = 44;
	private static final int INDENT = 20;
	/** Id of the entry a search offers for a value the user types. */
	private static final String NEW_NODE_ID = "new";

	public ChooseListener chooseListener;

	private final Context context;
	private IFParaTreeNode root;
	private final List<IFParaTreeNode> shown = new ArrayList<IFParaTreeNode>();
	private boolean multiChoice;
	private boolean selectLeafOnly;
	private boolean async;

	public IFParaTreeAdapter(Context context, IFParaTreeNode rootNode) {
		this.context = context;
		this.root = rootNode;
		refreshNode();
	}

	public abstract void addSelectedItem(IFParaTreeNode node);

	public abstract void removeSelectedItem(IFParaTreeNode node);

	/** Checking a branch of an asynchronous tree whose levels are not all loaded yet. */
	public abstract void loadAndCheck(IFParaTreeNode node);

	/** The selection has changed. */
	public abstract void notification();

	/** The user picked the typed text of a search as a value of its own. */
	public abstract void makeCustomNode(String text);

	public void setParas(boolean multiChoice, boolean selectLeafOnly, boolean async) {
		this.multiChoice = multiChoice;
		this.selectLeafOnly = selectLeafOnly;
		this.async = async;
	}

	/** Expands the nodes above the given level (1: only the top level shows). */
	public void setExpandLevel(int level) {
		expandTo(root, level);
		refreshNode();
	}

	private void expandTo(IFParaTreeNode node, int level) {
		for (IFParaTreeNode child : node.getChildren()) {
			child.setExpanded(child.getLevel() < level - 1);
			expandTo(child, level);
		}
	}

	public void setIvRootNode(IFParaTreeNode rootNode) {
		this.root = rootNode;
		refreshNode();
		notifyDataSetChanged();
	}

	/** Rebuilds the list of shown rows from the expanded states. */
	public void refreshNode() {
		shown.clear();
		if (root != null) {
			collect(root);
		}
	}

	private void collect(IFParaTreeNode node) {
		for (IFParaTreeNode child : node.getChildren()) {
			shown.add(child);
			if (child.isExpanded()) {
				collect(child);
			}
		}
	}

	/** A tap on the row at position: a branch opens or closes, a leaf is checked or unchecked. */
	public void setExpandOrCollapse(int position) {
		if (position < 0 || position >= shown.size()) {
			return;
		}
		IFParaTreeNode node = shown.get(position);
		if (NEW_NODE_ID.equals(node.getID())) {
			makeCustomNode(node.getText());
		} else if (node.isLeaf()) {
			toggleCheck(node);
		} else {
			node.setExpanded(!node.isExpanded());
		}
		refreshNode();
		notifyDataSetChanged();
	}

	private void toggleCheck(IFParaTreeNode node) {
		if (selectLeafOnly && !node.isLeaf()) {
			return;
		}
		if (node.isChecked()) {
			if (multiChoice && !node.isLeaf()) {
				uncheckRecursively(node);
			} else {
				node.setChecked(false);
				removeSelectedItem(node);
			}
		} else if (!multiChoice) {
			uncheckAll(root);
			node.setChecked(true);
			addSelectedItem(node);
		} else if (node.isLeaf()) {
			node.setChecked(true);
			addSelectedItem(node);
		} else if (async && !node.allHasChildren()) {
			loadAndCheck(node);
			return;
		} else {
			checkRecursively(node);
		}
		notification();
	}

	/** Checks node and everything below it. */
	public void checkRecursively(IFParaTreeNode node) {
		if (node == null) {
			return;
		}
		node.setChecked(true);
		if (!selectLeafOnly || node.isLeaf()) {
			addSelectedItem(node);
		}
		for (IFParaTreeNode child : node.getChildren()) {
			checkRecursively(child);
		}
	}

	private void uncheckRecursively(IFParaTreeNode node) {
		node.setChecked(false);
		removeSelectedItem(node);
		for (IFParaTreeNode child : node.getChildren()) {
			uncheckRecursively(child);
		}
	}

	private void uncheckAll(IFParaTreeNode node) {
		for (IFParaTreeNode child : node.getChildren()) {
			if (child.isChecked()) {
				child.setChecked(false);
				removeSelectedItem(child);
			}
			uncheckAll(child);
		}
	}

	/** Unchecks every node of the shown tree. */
	public void clean() {
		if (root != null) {
			clearChecks(root);
		}
		notifyDataSetChanged();
	}

	private void clearChecks(IFParaTreeNode node) {
		for (IFParaTreeNode child : node.getChildren()) {
			child.setChecked(false);
			clearChecks(child);
		}
	}

	@Override
	public int getCount() {
		return shown.size();
	}

	@Override
	public Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IFParaTreeNode node = shown.get(position);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IFHelper.dip2px(context, ROW_HEIGHT)));
		row.setPadding(IFHelper.dip2px(context, 15 + INDENT * Math.max(0, node.getLevel())), 0, 0, 0);

		TextView text = new TextView(context);
		text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setTextSize(17);
		text.setSingleLine(true);
		text.setEllipsize(TextUtils.TruncateAt.END);
		text.setTextColor(node.isChecked() ? IFUIConstants.TEXT_COLOR_BLUE : IFUIConstants.TEXT_COLOR_DARK);
		text.setText(node.isLeaf() ? node.getText() : (node.isExpanded() ? "- " : "+ ") + node.getText());
		row.addView(text);

		ImageView check = new ImageView(context);
		check.setLayoutParams(new LinearLayout.LayoutParams(IFHelper.dip2px(context, 50), ViewGroup.LayoutParams.MATCH_PARENT));
		check.setPadding(IFHelper.dip2px(context, 15), 0, IFHelper.dip2px(context, 15), 0);
		String icon = multiChoice ? (node.isChecked() ? "icon_many_press" : "icon_many_normal")
				: (node.isChecked() ? "icon_only_press" : "icon_only_normal");
		check.setImageResource(IFResourceUtil.getDrawableId(context, icon));
		if (!selectLeafOnly || node.isLeaf()) {
			check.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleCheck(node);
					refreshNode();
					notifyDataSetChanged();
				}
			});
		} else {
			check.setVisibility(View.INVISIBLE);
		}
		row.addView(check);
		return row;
	}
}
