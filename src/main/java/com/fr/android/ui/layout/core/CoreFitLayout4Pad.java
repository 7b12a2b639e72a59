/*
 * Places each child at an absolute position. onMeasure gives each child exactly its params width
 * and height, with negative values turned into 0. onLayout puts the child's top-left corner at x,
 * and at y plus superHeight, taken from the pad LayoutParams. Children with other params go to 0,
 * 0, and the layout itself takes whatever size it is offered.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pad fit layout: each child at its own x/y and size, below a reserved top height.
 */
public class CoreFitLayout4Pad extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		private String type;
		private int x;
		private int y;
		private int superHeight;

		public LayoutParams(String type, int x, int y, int width, int height, int superHeight) {
			super(width, height);
			this.type = type;
			this.x = x;
			this.y = y;
			this.superHeight = superHeight;
		}

		public String getType() {
			return type;
		}
	}

	public CoreFitLayout4Pad(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, p.width), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, p.height), MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			int x = 0;
			int y = 0;
			if (p instanceof LayoutParams) {
				x = ((LayoutParams) p).x;
				// superHeight shifts the child down below the reserved top: y 40 with superHeight
				// 100 puts the child's top at 140.
				y = ((LayoutParams) p).y + ((LayoutParams) p).superHeight;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
		}
	}
}
