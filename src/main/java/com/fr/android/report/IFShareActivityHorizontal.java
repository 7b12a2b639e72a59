/*
 * Lays out a landscape screen as a vertical column: a 50dp bar with a back, a clear and a share
 * button, and below it an AnnotateView that fills the rest with the decoded share picture. Finger
 * strokes are kept as a list of Paths inside AnnotateView: a touch down starts one, moves extend
 * it, and any other action ends it. The clear button empties that list. The share button passes
 * the view and its current size to IFUIHelper.doShareScreen.
 */
package com.fr.android.report;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fr.android.app.utils.IFFileDealer;
import com.fr.android.parameter.utils.IFUIHelper;
import com.fr.android.stable.IFHelper;
import com.fr.android.stable.IFUIConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Annotating and sharing a report page on a pad: the picture the page saved for sharing, on which
 * the user draws with a finger; "清除" wipes the drawing, "分享" shares the annotated picture.
 */
public class IFShareActivityHorizontal extends Activity {

	private AnnotateView annotateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		int height = IFHelper.dip2px(this, 50);
		bar.addView(button("返回", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}));
		View gap = new View(this);
		// Zero width with weight 1 makes this gap take all the spare width, so back stays at the
		// left and clear and share sit at the right end.
		bar.addView(gap, new LinearLayout.LayoutParams(0, 1, 1));
		bar.addView(button("清除", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				annotateView.clear();
			}
		}));
		bar.addView(button("分享", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size is read at click time, after layout, so it is the view's on-screen
				// size.
				IFUIHelper.doShareScreen(annotateView.getWidth(), annotateView.getHeight(), IFShareActivityHorizontal.this, annotateView);
			}
		}));
		root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));

		// BitmapFactory.decodeFile returns null when the file can't be decoded; the view then
		// shows only the strokes on white.
		annotateView = new AnnotateView(this, BitmapFactory.decodeFile(IFFileDealer.getSharePicture(this).getPath()));
		// Height 0 with weight 1 gives the view all the height left under the bar.
		root.addView(annotateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private TextView button(String text, View.OnClickListener listener) {
		TextView button = new TextView(this);
		button.setText(text);
		button.setTextSize(17);
		button.setTextColor(IFUIConstants.TEXT_COLOR_BLUE);
		button.setGravity(Gravity.CENTER);
		int padding = IFHelper.dip2px(this, 12);
		button.setPadding(padding, 0, padding, 0);
		button.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		button.setClickable(true);
		button.setOnClickListener(listener);
		return button;
	}

	/**
	 * The picture, fitted to the view, with the strokes drawn over it.
	 */
	private static class AnnotateView extends View {

		/**
		 * May be null; onDraw then skips it.
		 */
		private final Bitmap picture;
		private final Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
		/**
		 * Strokes are kept in drawing order. The one being drawn is also in this list, so each
		 * move shows at once.
		 */
		private final List<Path> strokes = new ArrayList<Path>();
		private Path current;

		AnnotateView(Context context, Bitmap picture) {
			super(context);
			this.picture = picture;
			pen.setColor(Color.RED);
			pen.setStyle(Paint.Style.STROKE);
			pen.setStrokeWidth(IFHelper.dip2px(context, 3));
			pen.setStrokeCap(Paint.Cap.ROUND);
			pen.setStrokeJoin(Paint.Join.ROUND);
			setBackgroundColor(Color.WHITE);
		}

		void clear() {
			strokes.clear();
			current = null;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (picture != null && picture.getWidth() > 0 && picture.getHeight() > 0) {
				// Fits the picture inside the view with its aspect ratio kept. For example, a
				// 1200x700 view and a 1080x1920 picture give min(1.111, 0.365) = 0.365, so it is
				// drawn 394x700 at the top-left corner, not centred.
				float scale = Math.min((float) getWidth() / picture.getWidth(), (float) getHeight() / picture.getHeight());
				int w = Math.round(picture.getWidth() * scale);
				int h = Math.round(picture.getHeight() * scale);
				canvas.drawBitmap(picture, null, new Rect(0, 0, w, h), null);
			}
			// Strokes are in view coordinates, so they don't follow the picture's scaling.
			for (Path stroke : strokes) {
				canvas.drawPath(stroke, pen);
			}
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// The path joins the list on the down event, so a tap with no moves leaves a path
				// holding only its starting point.
				current = new Path();
				current.moveTo(event.getX(), event.getY());
				strokes.add(current);
				break;
			case MotionEvent.ACTION_MOVE:
				if (current != null) {
					current.lineTo(event.getX(), event.getY());
				}
				break;
			default:
				// Up, cancel and a second finger's down all end the stroke. Moves after that are
				// ignored until the next down, because current is null.
				current = null;
				break;
			}
			invalidate();
			return true;
		}
	}
}
