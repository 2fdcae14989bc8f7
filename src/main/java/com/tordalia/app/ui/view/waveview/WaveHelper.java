/*
 * Drives a WaveView with two ObjectAnimators played together: one slides the wave sideways without
 * end, and the other raises the water once from empty to the given level.
 */
package com.tordalia.app.ui.view.waveview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * Fills a WaveView up to a score of 0-100 and keeps its wave moving.
 */
public class WaveHelper {
	private WaveView mWaveView;
	private float mLevel;
	private AnimatorSet mAnimatorSet;

	public WaveHelper(WaveView waveView, float level) {
		mWaveView = waveView;
		// The score is clamped to 0–100 and scaled to a ratio: 72 becomes 0.72, 130 becomes 1 and
		// −5 becomes 0.
		mLevel = Math.max(0, Math.min(100, level)) / 100f;
	}

	public void start() {
		// The property names reach WaveView's setWaveShiftRatio and setWaterLevelRatio. A shift
		// from 0 to 1 is one full wavelength, so each repeat starts where the last one ended and
		// the motion has no visible jump.
		ObjectAnimator shift = ObjectAnimator.ofFloat(mWaveView, "waveShiftRatio", 0f, 1f);
		shift.setRepeatCount(ValueAnimator.INFINITE);
		shift.setDuration(1500);
		shift.setInterpolator(new LinearInterpolator());
		ObjectAnimator level = ObjectAnimator.ofFloat(mWaveView, "waterLevelRatio", 0f, mLevel);
		level.setDuration(1000);
		level.setInterpolator(new DecelerateInterpolator());
		mAnimatorSet = new AnimatorSet();
		mAnimatorSet.playTogether(shift, level);
		mAnimatorSet.start();
	}

	public void cancel() {
		// Stays null until start has run.
		if (mAnimatorSet != null) {
			mAnimatorSet.cancel();
		}
	}
}
