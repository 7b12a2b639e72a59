package com.fr.android.report;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A cover flow of page pictures: the chosen cover faces the viewer in the middle, the others
 * stand turned to both sides. A drag or fling moves along the covers, a tap on the middle cover
 * picks it, a tap on a side cover brings it to the middle. The 3D look comes from a camera
 * transform on the canvas.
 * <p>
 * The covers run from the first picture (getImage index 0) on the left to the last on the
 * right, while the positions of setSelection, tileOnTop and topTileClicked count from the last
 * cover (position 0 is the right-most cover).
 */
public class IFCoverFlowOpenGL extends View {

	/**
	 * What the flow shows and whom it tells.
	 */
	public interface CoverFlowListener {
		int getCount(IFCoverFlowOpenGL view);

		Bitmap getImage(IFCoverFlowOpenGL view, int position);

		void tileOnTop(IFCoverFlowOpenGL view, int position);

		void topTileClicked(IFCoverFlowOpenGL view, int position);
	}

	private static final int VISIBLE_SIDE_TILES = 3;
	private static final float MAX_ANGLE = 55f;
	private static final float SIDE_SCALE = 0.8f;
	private static final int SNAP_DURATION = 250;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Camera camera = new Camera();
	private final Matrix matrix = new Matrix();
	private final SparseArray<Bitmap> images = new SparseArray<Bitmap>();
	private final int touchSlop;
	private final int minFlingVelocity;

	private CoverFlowListener listener;
	private Bitmap backgroundTexture;
	/** the cover index (from the first) in the middle, fractional while moving */
	private float offset;
	private ValueAnimator snapAnimator;
	private VelocityTracker velocityTracker;
	private float downX;
	private float lastX;
	private boolean dragging;

	public IFCoverFlowOpenGL(Context context) {
		super(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
		setBackgroundColor(Color.DKGRAY);
	}

	public void setCoverFlowListener(CoverFlowListener listener) {
		this.listener = listener;
		images.clear();
		invalidate();
	}

	/**
	 * Puts the cover at that position (counted from the last cover) in the middle.
	 */
	public void setSelection(int position) {
		offset = clampIndex(indexOf(position));
		invalidate();
	}

	/**
	 * The picture drawn behind the covers, scaled to fill the view.
	 */
	public void setBackgroundTexture(int resId) {
		backgroundTexture = resId == 0 ? null : BitmapFactory.decodeResource(getResources(), resId);
		invalidate();
	}

	private int count() {
		return listener == null ? 0 : Math.max(0, listener.getCount(this));
	}

	/** cover index from the first of a position counted from the last, and back */
	private int indexOf(int position) {
		return count() - 1 - position;
	}

	private float clampIndex(float index) {
		return Math.max(0, Math.min(count() - 1, index));
	}

	private Bitmap image(int index) {
		Bitmap bitmap = images.get(index);
		if (bitmap == null && listener != null) {
			bitmap = listener.getImage(this, index);
			if (bitmap != null) {
				images.put(index, bitmap);
			}
		}
		return bitmap;
	}

	/** cover width: half the view's width, at most 80% of its height's worth */
	private float tileWidth() {
		return Math.min(getWidth() * 0.5f, getHeight() * 0.6f);
	}

	private float tileSpacing() {
		return tileWidth() * 0.55f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (backgroundTexture != null) {
			canvas.drawBitmap(backgroundTexture, null, new Rect(0, 0, getWidth(), getHeight()), paint);
		}
		int count = count();
		if (count == 0 || getWidth() == 0) {
			return;
		}
		// far covers first, so the near ones hide them
		List<Integer> order = new ArrayList<Integer>();
		int first = Math.max(0, (int) Math.floor(offset) - VISIBLE_SIDE_TILES);
		int last = Math.min(count - 1, (int) Math.ceil(offset) + VISIBLE_SIDE_TILES);
		for (int i = first; i <= last; i++) {
			order.add(i);
		}
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return Float.compare(Math.abs(b - offset), Math.abs(a - offset));
			}
		});
		for (int index : order) {
			drawTile(canvas, index);
		}
	}

	private void drawTile(Canvas canvas, int index) {
		Bitmap bitmap = image(index);
		if (bitmap == null || bitmap.getWidth() == 0) {
			return;
		}
		float delta = index - offset;
		float width = tileWidth();
		float height = width * bitmap.getHeight() / bitmap.getWidth();
		float angle = Math.max(-MAX_ANGLE, Math.min(MAX_ANGLE, -delta * MAX_ANGLE));
		float scale = 1f - (1f - SIDE_SCALE) * Math.min(1f, Math.abs(delta));
		float centerX = getWidth() / 2f + delta * tileSpacing();
		float centerY = getHeight() / 2f;

		matrix.reset();
		camera.save();
		camera.rotateY(angle);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preScale(width * scale / bitmap.getWidth(), height * scale / bitmap.getHeight());
		matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
		matrix.postTranslate(centerX, centerY);
		paint.setAlpha(Math.max(80, 255 - (int) (Math.abs(delta) * 50)));
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (count() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			stopSnap();
			downX = event.getX();
			lastX = downX;
			dragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// dragging to the right brings the covers on the left in
				offset = offset - (event.getX() - lastX) / tileSpacing();
				offset = Math.max(-0.5f, Math.min(count() - 0.5f, offset));
				invalidate();
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				velocityTracker.computeCurrentVelocity(1000);
				float velocity = velocityTracker.getXVelocity();
				int target = Math.round(offset);
				if (Math.abs(velocity) > minFlingVelocity) {
					target = velocity > 0 ? (int) Math.floor(offset) : (int) Math.ceil(offset);
				}
				snapTo((int) clampIndex(target));
			} else {
				tapAt(event.getX());
			}
			recycleTracker();
			return true;
		case MotionEvent.ACTION_CANCEL:
			snapTo((int) clampIndex(Math.round(offset)));
			recycleTracker();
			return true;
		default:
			return true;
		}
	}

	private void tapAt(float x) {
		int tapped = Math.round(offset + (x - getWidth() / 2f) / tileSpacing());
		tapped = (int) clampIndex(tapped);
		if (tapped == Math.round(offset)) {
			if (listener != null) {
				listener.topTileClicked(this, indexOf(tapped));
			}
		} else {
			snapTo(tapped);
		}
	}

	private void snapTo(final int index) {
		stopSnap();
		snapAnimator = ValueAnimator.ofFloat(offset, index);
		snapAnimator.setDuration(SNAP_DURATION);
		snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				offset = (Float) animation.getAnimatedValue();
				invalidate();
				if (animation.getAnimatedFraction() >= 1f && listener != null) {
					listener.tileOnTop(IFCoverFlowOpenGL.this, indexOf(index));
				}
			}
		});
		snapAnimator.start();
	}

	private void stopSnap() {
		if (snapAnimator != null) {
			snapAnimator.cancel();
			snapAnimator = null;
		}
	}

	private void recycleTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
