package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Auto layout: boxes stacked from top to bottom with a horizontal and vertical gap; each box's
 * height can be set by index.
 */
public class CoreAutoLayout extends ViewGroup {
	private final int hGap;
	private final int vGap;
	private View container;

	public CoreAutoLayout(Context context, int hGap, int vGap) {
		super(context);
		this.hGap = hGap;
		this.vGap = vGap;
	}

	/** The view that holds this layout (its form layout). */
	public void setContainer(View container) {
		this.container = container;
	}

	public View getContainer() {
		return container;
	}

	public void setHeightAt(int index, int height) {
		if (index >= 0 && index < getChildCount()) {
			ViewGroup.LayoutParams params = getChildAt(index).getLayoutParams();
			params.height = height;
			getChildAt(index).setLayoutParams(params);
		}
	}

	/** The top of the box at index. */
	public int getScrollY(int index) {
		int y = vGap;
		for (int i = 0; i < index && i < getChildCount(); i++) {
			y += getChildAt(i).getLayoutParams().height + vGap;
		}
		return y;
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int total = vGap;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int h = Math.max(0, child.getLayoutParams().height);
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - 2 * hGap), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			total += h + vGap;
		}
		setMeasuredDimension(width, Math.max(total, MeasureSpec.getSize(heightMeasureSpec)));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = vGap;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(hGap, top, hGap + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			top += child.getMeasuredHeight() + vGap;
		}
	}
}
