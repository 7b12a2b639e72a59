/*
 * Lays out children in five border regions, chosen by the region in each child's
 * CoreBorderLayout.LayoutParams and matched case-insensitively. Any other params, or a null
 * region, count as center. onMeasure fixes each child at its params size. onLayout then places the
 * children in three passes: north and south first, then west and east in the band between them,
 * then center in what is left.
 */
package com.fr.android.ui.layout.core;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Border layout: north and south span the top and bottom, west and east the sides between them,
 * center takes the rest.
 */
public class CoreBorderLayout extends ViewGroup {

	public static class LayoutParams extends ViewGroup.LayoutParams {
		private String region;

		public LayoutParams(String region, int width, int height) {
			super(width, height);
			this.region = region;
		}

		public String getRegion() {
			return region;
		}
	}

	public CoreBorderLayout(Context context) {
		super(context);
	}

	private static String region(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		return p instanceof LayoutParams && ((LayoutParams) p).region != null ? ((LayoutParams) p).region.toLowerCase() : "center";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams p = child.getLayoutParams();
			// Width is capped at the layout's width. Negative sizes such as MATCH_PARENT become 0:
			// min(-1, 1000) is -1, then max gives 0. So children need explicit pixel sizes.
			child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, Math.min(p.width, width)), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, p.height), MeasureSpec.EXACTLY));
		}
		// The layout takes all the space offered, whatever the children's sizes.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int top = 0;
		int bottom = height;
		int left = 0;
		int right = width;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			String region = region(child);
			if ("north".equals(region)) {
				child.layout(0, 0, width, child.getMeasuredHeight());
				// Several north children all start at 0, and the band begins below the tallest of
				// them.
				top = Math.max(top, child.getMeasuredHeight());
			} else if ("south".equals(region)) {
				child.layout(0, height - child.getMeasuredHeight(), width, height);
				bottom = Math.min(bottom, height - child.getMeasuredHeight());
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			String region = region(child);
			if ("west".equals(region)) {
				// Side children stretch over the whole band from top to bottom, whatever their
				// measured height.
				child.layout(0, top, child.getMeasuredWidth(), bottom);
				left = Math.max(left, child.getMeasuredWidth());
			} else if ("east".equals(region)) {
				child.layout(width - child.getMeasuredWidth(), top, width, bottom);
				right = Math.min(right, width - child.getMeasuredWidth());
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if ("center".equals(region(child))) {
				// Example: a 1000x800 layout with north 100, south 50, west 200 and east 150 puts
				// center at left 200, top 100, right 850, bottom 750.
				child.layout(left, top, right, bottom);
			}
		}
	}
}
