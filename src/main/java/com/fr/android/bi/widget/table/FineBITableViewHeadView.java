package com.fr.android.bi.widget.table;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fr.android.bi.utils.FineBIDefines;

import java.util.List;

/**
 * A header tree: the column headers (a header over its sub-columns, as wide as its leaves, each
 * leaf as wide as its value column) or, vertical, the row headers (a header beside its sub-rows,
 * as tall as its leaves, each level as wide as its width slot).
 */
public class FineBITableViewHeadView extends LinearLayout {
	private static final int HEAD_COLOR = Color.rgb(220, 220, 220);

	public FineBITableViewDataSource dataSource;
	private boolean vertical;
	/** the next leaf's value column while the column headers are built */
	private int leaf;

	public FineBITableViewHeadView(Context context) {
		super(context);
	}

	public FineBITableViewHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Includes the lines between cells. */
	static int lineHeight() {
		return FineBIDefines.tableEachLineHeight;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
		setOrientation(vertical ? VERTICAL : HORIZONTAL);
	}

	public void reloadData() {
		removeAllViews();
		leaf = 0;
		List<FineBITableViewColumn> columns = dataSource.headColumns(vertical);
		if (columns == null) {
			return;
		}
		int depth = dataSource.headDepth();
		for (FineBITableViewColumn column : columns) {
			addView(vertical ? row(column, 0) : column(column, depth));
		}
	}

	private static int leaves(FineBITableViewColumn column) {
		if (column.subcolumns.isEmpty()) {
			return 1;
		}
		int count = 0;
		for (FineBITableViewColumn sub : column.subcolumns) {
			count += leaves(sub);
		}
		return count;
	}

	private FineBITableViewHeadSectionView section(FineBITableViewColumn column) {
		FineBITableViewHeadSectionView section = new FineBITableViewHeadSectionView(getContext(), column.title);
		section.setHasHintColor(column.titleColor);
		section.setBackgroundColor(HEAD_COLOR);
		return section;
	}

	/** A column header over its sub-columns; a leaf takes the rows left (depth). */
	private LinearLayout column(FineBITableViewColumn column, int depth) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(VERTICAL);
		if (column.subcolumns.isEmpty()) {
			box.addView(section(column), new ViewGroup.LayoutParams(dataSource.contentWidthAt(leaf++), lineHeight() * Math.max(1, depth)));
			return box;
		}
		LinearLayout subs = new LinearLayout(getContext());
		subs.setOrientation(HORIZONTAL);
		int width = 0;
		for (FineBITableViewColumn sub : column.subcolumns) {
			LinearLayout child = column(sub, depth - 1);
			width += child.getChildAt(0).getLayoutParams().width;
			subs.addView(child);
		}
		box.addView(section(column), 0, new ViewGroup.LayoutParams(width, lineHeight()));
		box.addView(subs);
		return box;
	}

	/** A row header beside its sub-rows. */
	private LinearLayout row(FineBITableViewColumn column, int level) {
		LinearLayout box = new LinearLayout(getContext());
		box.setOrientation(HORIZONTAL);
		box.addView(section(column), new ViewGroup.LayoutParams(dataSource.widthAt(level), lineHeight() * leaves(column)));
		if (!column.subcolumns.isEmpty()) {
			LinearLayout subs = new LinearLayout(getContext());
			subs.setOrientation(VERTICAL);
			for (FineBITableViewColumn sub : column.subcolumns) {
				subs.addView(row(sub, level + 1));
			}
			box.addView(subs);
		}
		return box;
	}
}
