/*
 * Stacks its visible children from top to bottom and can scroll so that a chosen child sits at the
 * top. Each child is measured at exactly its params width, capped at the layout's width, and its
 * params height. The layout measures itself at the offered size, so content taller than that is
 * reached only by scrolling. changeChosenID reads child positions from the last layout pass, so it
 * works only after layout.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Phone fit layout: children are stacked from top to bottom at their own width and height; the
 * chosen child is scrolled to the top.
 */
public class CoreFitLayout extends ViewGroup {
	private int chosenID = -1;

	public static class LayoutParams extends ViewGroup.LayoutParams {
		private String type;

		public LayoutParams(String type, int width, int height) {
			super(width, height);
			this.type = type;
		}

		public String getType() {
			return type;
		}
	}

	public CoreFitLayout(Context context) {
		super(context);
	}

	/** Scrolls the child at id to the top; -1 or an unknown id leaves the position. */
	public void changeChosenID(int id) {
		// The id is kept even when no child has it, so getChosenID returns whatever was last
		// asked.
		chosenID = id;
		if (id >= 0 && id < getChildCount()) {
			View child = getChildAt(id);
			int top = child.getTop();
			// Clamps the scroll so the end of the content never rises above the bottom. Content of
			// 1500 and a height of 1000 give a max of 500, so a child at top 800 scrolls to 500.
			int max = Math.max(0, contentHeight() - getHeight());
			scrollTo(0, Math.min(top, max));
		}
	}

	public int getChosenID() {
		return chosenID;
	}

	private int contentHeight() {
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Gone children are skipped here as in onLayout, so both agree on the total height.
			if (child.getVisibility() != GONE) {
				height += child.getMeasuredHeight();
			}
		}
		return height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			int w = params != null && params.width > 0 ? Math.min(params.width, width) : width;
			// Non-positive heights such as MATCH_PARENT or WRAP_CONTENT become 0, which leaves the
			// child with no height.
			int h = params != null && params.height > 0 ? params.height : 0;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight();
		}
	}
}
