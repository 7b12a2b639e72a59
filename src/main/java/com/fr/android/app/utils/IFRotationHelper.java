package com.fr.android.app.utils;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

import com.fr.android.app.activity.IFMainPage;
import com.fr.android.app.activity.IFMainPage4Pad;
import com.fr.android.form.IFFormActivity4Home;
import com.fr.android.report.IFReportActivity4Home;

/**
 * The card turn between the main page and the home page: a screen turns about its vertical axis
 * away (first rotation), the other screen is opened, and turns in (last rotation). The kind says
 * which screen turns and so where the first rotation leads:
 * 1 phone main page to home page, 2 main page coming in, 3 home form coming in,
 * 4 home report to main page, 5 pad main page to home page, 6 home form to main page.
 */
public class IFRotationHelper {

	private static final int MAIN_TO_HOME = 1;
	private static final int HOME_REPORT_TO_MAIN = 4;
	private static final int MAIN_PAD_TO_HOME = 5;
	private static final int HOME_FORM_TO_MAIN = 6;

	private static final int DURATION = 300;
	/** how far the turning screen moves away, in pixels of depth */
	private static final float DEPTH = 310f;

	private final Activity activity;
	private final int kind;

	public IFRotationHelper(Activity activity, int kind) {
		this.activity = activity;
		this.kind = kind;
	}

	/**
	 * Turns the view away from start to end degrees, then opens the other screen.
	 */
	public void applyFirstRotation(final View view, int start, int end) {
		Rotation rotation = new Rotation(start, end, view, true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.post(new Runnable() {
					@Override
					public void run() {
						jump();
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(rotation);
	}

	/**
	 * Turns the view in from start to end degrees.
	 */
	public void applyLastRotation(View view, int start, int end) {
		Rotation rotation = new Rotation(start, end, view, false);
		rotation.setInterpolator(new DecelerateInterpolator());
		view.startAnimation(rotation);
	}

	private void jump() {
		switch (kind) {
		case MAIN_TO_HOME:
			((IFMainPage) activity).jumpToSecond();
			break;
		case MAIN_PAD_TO_HOME:
			((IFMainPage4Pad) activity).jumpToSecond();
			break;
		case HOME_REPORT_TO_MAIN:
			((IFReportActivity4Home) activity).jumpToFirst();
			break;
		case HOME_FORM_TO_MAIN:
			((IFFormActivity4Home) activity).jumpToFirst();
			break;
		default:
			break;
		}
	}

	/**
	 * A turn about the view's vertical centre line; the view moves away while it turns out and
	 * comes near while it turns in.
	 */
	private static class Rotation extends Animation {

		private final float from;
		private final float to;
		private final View view;
		private final boolean away;
		private Camera camera;

		Rotation(float from, float to, View view, boolean away) {
			this.from = from;
			this.to = to;
			this.view = view;
			this.away = away;
			setDuration(DURATION);
			setFillAfter(true);
		}

		@Override
		public void initialize(int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			camera = new Camera();
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = from + (to - from) * interpolatedTime;
			float centerX = view.getWidth() / 2f;
			float centerY = view.getHeight() / 2f;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.translate(0f, 0f, DEPTH * (away ? interpolatedTime : 1f - interpolatedTime));
			camera.rotateY(degrees);
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-centerX, -centerY);
			matrix.postTranslate(centerX, centerY);
		}
	}
}
