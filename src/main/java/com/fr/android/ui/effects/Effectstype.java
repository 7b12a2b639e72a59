/*
 * Entry animations as enum constants. Each getAnimator call returns a new BaseEffects whose
 * setupAnimation adds this effect's animators to its set, and BaseEffects.start resets the view's
 * transform before playing them together.
 */
package com.fr.android.ui.effects;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * The entry animations of dialogs and forms. getAnimator gives a new animation each time.
 */
public enum Effectstype {

	/** Fades in. */
	Fadein {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration));
				}
			};
		}
	},

	/** Turns in around the vertical axis. */
	Fliph {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// The fade runs half again as long as the turn: with the default 700 ms the
					// turn ends at 700 ms and the fade at 1050 ms.
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "rotationY", 90, 0).setDuration(duration),
							ObjectAnimator.ofFloat(view, "alpha", 0.25f, 1).setDuration(duration * 3 / 2));
				}
			};
		}
	},

	/** Rotates in from the left. */
	RotateLeft {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// The fade here runs half again as long as the rotation, the same 700 to 1050
					// ms split as Fliph.
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "rotation", -90, 0).setDuration(duration),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration * 3 / 2));
				}
			};
		}
	},

	/** Shakes sideways, for errors. */
	Shake {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// Offsets are in dp: on a density of 2 the first swings reach 24 px each way,
					// then 16 and 6 px, ending back at 0, with all keyframes spread over the one
					// duration.
					float d = view.getResources().getDisplayMetrics().density;
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "translationX", 0, 12 * d, -12 * d, 12 * d, -12 * d,
									8 * d, -8 * d, 3 * d, -3 * d, 0).setDuration(duration));
				}
			};
		}
	},

	/** Slides in from the left towards the right. */
	Slideright {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// Starts one full screen width to the left of its place, whatever the view's
					// own width.
					float distance = view.getResources().getDisplayMetrics().widthPixels;
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "translationX", -distance, 0).setDuration(duration),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration));
				}
			};
		}
	},

	/** Drops in from the top. */
	Slidetop {
		@Override
		public BaseEffects getAnimator() {
			return new BaseEffects() {
				@Override
				protected void setupAnimation(View view) {
					// Starts 300 dp above its place; on a density of 3 that is 900 px.
					float distance = 300 * view.getResources().getDisplayMetrics().density;
					getAnimatorSet().playTogether(
							ObjectAnimator.ofFloat(view, "translationY", -distance, 0).setDuration(duration),
							ObjectAnimator.ofFloat(view, "alpha", 0, 1).setDuration(duration));
				}
			};
		}
	};

	/**
	 * A new object per call, so each dialog gets its own animator set and duration.
	 */
	public abstract BaseEffects getAnimator();
}
