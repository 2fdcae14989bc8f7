/*
 * Lets a VideoView's volume be set. The constructor installs its own prepared listener, which
 * applies the stored volumes to the MediaPlayer and then forwards to the caller's listener.
 */
package com.tordalia.myyAggregation.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

/** A VideoView whose volume can be set; it is applied each time a clip is prepared. */
public class MyViewVideo extends VideoView {
	private float leftVolume = 1f;
	private float rightVolume = 1f;
	private MediaPlayer.OnPreparedListener preparedListener;

	public MyViewVideo(Context context) {
		this(context, null);
	}

	public MyViewVideo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This must go through super, because the override below only stores the caller's
		// listener.
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.setVolume(leftVolume, rightVolume);
				if (preparedListener != null) {
					preparedListener.onPrepared(mp);
				}
			}
		});
	}

	@Override
	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		preparedListener = l;
	}

	/**
	 * The volume is only stored and takes effect when the next clip is prepared.
	 */
	public void setVolume(float left, float right) {
		leftVolume = left;
		rightVolume = right;
	}
}
