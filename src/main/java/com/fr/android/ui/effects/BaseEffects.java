package com.fr.android.ui.effects;

import android.animation.AnimatorSet;
import android.view.View;

/**
 * An entry animation of a view (dialogs, forms). Subclasses add their animators to the set.
 */
public abstract class BaseEffects {

	private static final long DEFAULT_DURATION = 700;

	protected long duration = DEFAULT_DURATION;

	private final AnimatorSet animatorSet = new AnimatorSet();

	/**
	 * Adds this effect's animators to getAnimatorSet() for the view.
	 */
	protected abstract void setupAnimation(View view);

	/**
	 * Puts the view back to its plain state, then plays the effect on it.
	 */
	public void start(View view) {
		reset(view);
		setupAnimation(view);
		animatorSet.start();
	}

	private void reset(View view) {
		view.setAlpha(1);
		view.setRotation(0);
		view.setRotationX(0);
		view.setRotationY(0);
		view.setTranslationX(0);
		view.setTranslationY(0);
		view.setScaleX(1);
		view.setScaleY(1);
	}

	protected AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	/**
	 * Milliseconds; set before start.
	 */
	public BaseEffects setDuration(long duration) {
		this.duration = duration;
		return this;
	}
}
