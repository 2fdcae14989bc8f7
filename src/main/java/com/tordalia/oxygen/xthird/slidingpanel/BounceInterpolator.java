/*
 * Bounce easing built from one base curve, out(), which IN mirrors and INOUT splits into halves.
 */
package com.tordalia.oxygen.xthird.slidingpanel;

import android.view.animation.Interpolator;

/** Bounce easing: OUT lands and bounces at the end, IN bounces away at the start. */
public class BounceInterpolator implements Interpolator {

	private final EasingType.Type type;

	public BounceInterpolator(EasingType.Type type) {
		this.type = type;
	}

	@Override
	public float getInterpolation(float t) {
		switch (type) {
		case IN:
			return 1 - out(1 - t);
		case OUT:
			return out(t);
		default:
			return t < 0.5f ? (1 - out(1 - 2 * t)) / 2 : out(2 * t - 1) / 2 + 0.5f;
		}
	}

	/**
	 * Four parabolas of curvature 7.5625, which is 2.75 squared. Each arc rises to 1 at its ends,
	 * so out(0) = 0 and out(1) = 1.
	 */
	private static float out(float t) {
		if (t < 1 / 2.75f) {
			return 7.5625f * t * t;
		} else if (t < 2 / 2.75f) {
			t -= 1.5f / 2.75f;
			return 7.5625f * t * t + 0.75f;
		} else if (t < 2.5f / 2.75f) {
			t -= 2.25f / 2.75f;
			return 7.5625f * t * t + 0.9375f;
		}
		t -= 2.625f / 2.75f;
		return 7.5625f * t * t + 0.984375f;
	}
}
