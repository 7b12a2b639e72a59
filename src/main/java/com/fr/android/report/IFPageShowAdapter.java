package com.fr.android.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.fr.android.chart.IFChartPainter;

import java.util.List;

import org.json.JSONObject;

/**
 * One list item per page item cache: a view that draws the item's cells (background, content,
 * border) at the page's zoom, with a web view over each cell shown as HTML and the charts of
 * each chart cell over it: a chart is laid out at its designed size and drawn as small as the grid
 * drew the cells, zoomed with them.
 */
public class IFPageShowAdapter extends BaseAdapter {

	private final Context context;
	private final List<IFPageItemCaches> items;
	private float scale = 1.0f;

	public IFPageShowAdapter(Context context, List<IFPageItemCaches> items) {
		this.context = context;
		this.items = items;
	}

	void setScale(float scale) {
		this.scale = scale > 0 ? scale : 1.0f;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public IFPageItemCaches getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IFPageItemCaches item = getItem(position);
		PageItemView view;
		if (convertView instanceof PageItemView && ((PageItemView) convertView).item == item) {
			view = (PageItemView) convertView;
		} else {
			view = new PageItemView(context, item);
		}
		view.setScale(scale);
		view.invalidate();
		return view;
	}

	/**
	 * The drawn cells of one page item.
	 */
	static class PageItemView extends FrameLayout {

		private final IFPageItemCaches item;
		private final Paint paint = new Paint();
		private float scale = 1.0f;
		/** how small the grid drew the page's cells to fit it on the screen */
		private float paperScale = 1.0f;

		PageItemView(Context context, IFPageItemCaches item) {
			super(context);
			this.item = item;
			setWillNotDraw(false);
			setBackgroundColor(Color.TRANSPARENT);
			setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
			for (IFCell4WebViewCache html : item.getCellWebView4Html()) {
				WebView web = new WebView(context);
				web.setBackgroundColor(Color.TRANSPARENT);
				web.setVerticalScrollBarEnabled(false);
				web.setHorizontalScrollBarEnabled(false);
				web.loadDataWithBaseURL(null, html.getHtml(), "text/html", "UTF-8", null);
				web.setTag(html.getRect());
				addView(web);
			}
			JSONObject[] charts = item.getChartOptions();
			for (int i = 0; charts != null && i < charts.length; i++) {
				JSONObject chart = charts[i];
				IFChartPainter painter = new IFChartPainter(context, null, null, chart, chart.optString("sessionid"), null);
				int x = chart.optInt("startX");
				int y = chart.optInt("startY");
				painter.setTag(new Rect(x, y, x + chart.optInt("chartWidth"), y + chart.optInt("chartHeight")));
				paperScale = (float) chart.optDouble("paperScale", 1);
				addView(painter);
			}
		}

		void setScale(float scale) {
			if (this.scale != scale) {
				this.scale = scale;
				requestLayout();
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = Math.round(item.getItemWidth() * scale);
			int height = Math.round(item.getItemHeight() * scale);
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Rect rect = (Rect) child.getTag();
				float drawn = drawnScale(child);
				child.measure(MeasureSpec.makeMeasureSpec(Math.round(rect.width() * scale / drawn), MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(Math.round(rect.height() * scale / drawn), MeasureSpec.EXACTLY));
			}
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				Rect rect = (Rect) child.getTag();
				int x = Math.round(rect.left * scale);
				int y = Math.round(rect.top * scale);
				child.setPivotX(0);
				child.setPivotY(0);
				child.setScaleX(drawnScale(child));
				child.setScaleY(drawnScale(child));
				child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			}
		}

		/** How much smaller than laid out the child is drawn: a chart as the cells are; a web view as laid out on its cell. */
		private float drawnScale(View child) {
			return child instanceof IFChartPainter ? scale * paperScale : 1;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.save();
			canvas.scale(scale, scale);
			for (IFCell cell : item.getCells()) {
				if (cell != null) {
					cell.drawCell(canvas, paint);
				}
			}
			canvas.restore();
		}

		/**
		 * The cell whose area holds the point (in this view's pixels), or null.
		 */
		IFCell cellAt(int x, int y) {
			int px = Math.round(x / scale);
			int py = Math.round(y / scale);
			for (IFCell cell : item.getCells()) {
				Rect rect = cell == null ? null : cell.getRect();
				if (rect != null && rect.contains(px, py)) {
					return cell;
				}
			}
			return null;
		}
	}
}
