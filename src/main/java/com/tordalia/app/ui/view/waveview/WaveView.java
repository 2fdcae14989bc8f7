/*
 * Draws a translucent white body of water clipped to the largest centred circle, with a sine wave
 * along its top and a white ring over it. Two ratios drive the drawing: the level sets the surface
 * height and the shift slides the wave. Each setter redraws the view.
 */
package com.tordalia.app.ui.view.waveview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with water up to a level, with a moving wave on its surface.
 */
public class WaveView extends View {
	private float mWaterLevelRatio;
	private float mWaveShiftRatio;
	private final Paint mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWavePaint.setColor(Color.argb(160, 255, 255, 255));
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setStrokeWidth(3);
		mBorderPaint.setColor(Color.WHITE);
	}

	public float getWaterLevelRatio() {
		return mWaterLevelRatio;
	}

	/** 0 = empty, 1 = full. */
	public void setWaterLevelRatio(float ratio) {
		mWaterLevelRatio = ratio;
		invalidate();
	}

	public float getWaveShiftRatio() {
		return mWaveShiftRatio;
	}

	public void setWaveShiftRatio(float ratio) {
		mWaveShiftRatio = ratio;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float radius = Math.min(w, h) / 2f;
		canvas.save();
		Path clip = new Path();
		clip.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		canvas.clipPath(clip);
		// A ratio of 0 puts the surface at the bottom and 1 at the top. For example, h = 200 and
		// ratio 0.6 give 80, and the wave of ±5% of h (±10) keeps the surface between 70 and 90.
		float level = h * (1 - mWaterLevelRatio);
		mPath.reset();
		// The path starts at the bottom left, follows the wave in 4-pixel steps and closes along
		// the bottom, so the fill covers everything under the surface.
		mPath.moveTo(0, h);
		for (int x = 0; x <= w; x += 4) {
			// One full sine period spans the width, and adding the shift ratio moves the wave by
			// that fraction of the width.
			double angle = 2 * Math.PI * (x / (double) w + mWaveShiftRatio);
			mPath.lineTo(x, (float) (level + h * 0.05 * Math.sin(angle)));
		}
		mPath.lineTo(w, h);
		mPath.close();
		canvas.drawPath(mPath, mWavePaint);
		// The clip is undone before the ring is drawn, so the ring itself isn't cut to the circle.
		canvas.restore();
		canvas.drawCircle(w / 2f, h / 2f, radius - 2, mBorderPaint);
	}
}
