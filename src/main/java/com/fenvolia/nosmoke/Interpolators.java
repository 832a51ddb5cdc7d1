package com.fenvolia.nosmoke;

import android.view.animation.Interpolator;

/**
 * Easing curves for animations, by family.
 */
public class Interpolators {
	/**
	 * Both curves map t = 0 to 0 and t = 1 to 1, so an animation ends exactly on its target.
	 */
	public static class Sine {
		/** Starts slowly and speeds up: 1 - cos(t * pi / 2). */
		public static final Interpolator easeIn = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				return (float) (1.0 - Math.cos(t * Math.PI / 2));
			}
		};

		/** Starts fast and slows down: sin(t * pi / 2). */
		public static final Interpolator easeOut = new Interpolator() {
			@Override
			public float getInterpolation(float t) {
				return (float) Math.sin(t * Math.PI / 2);
			}
		};
	}
}
