/*
 * A TextView that acts as the send-code button: taps go to the listener, and a BaseCountDown
 * supplied beforehand drives its look. startTickWork hands the button to that countdown, which
 * calls showTick with each remaining second and showIdle when the count ends or is cancelled, so
 * the button moves between a disabled grey countdown label and the enabled prompt.
 */
package com.tordalia.app.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tordalia.app.utils.CountDown.BaseCountDown;
import com.tordalia.fitcar.R;

/**
 * "Get code" button. A tap goes to the listener; while a countdown runs it is disabled and shows
 * the seconds left.
 */
public class SendValidateButton extends TextView {
	private BaseCountDown countDown;
	private SendValidateButtonListener mListener;

	public interface SendValidateButtonListener {
		void onClickSendValidateButton();

		void onTick();
	}

	public SendValidateButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.bg_common_select);
		setTextColor(0xFFFFFFFF);
		setText(R.string.get_verify_code);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickSendValidateButton();
				}
			}
		});
	}

	public void setCountDownTimerInterface(BaseCountDown countDown) {
		this.countDown = countDown;
	}

	public void setmListener(SendValidateButtonListener listener) {
		this.mListener = listener;
	}

	/**
	 * Does nothing until setCountDownTimerInterface has supplied a countdown; if that countdown is
	 * already running, this button just takes over its ticks without restarting the count.
	 */
	public void startTickWork() {
		if (countDown != null) {
			countDown.start(this);
		}
	}

	public void showTick(int seconds) {
		setEnabled(false);
		setBackgroundResource(R.color.ltgray);
		setText(getContext().getString(R.string.resend_after, seconds));
		if (mListener != null) {
			mListener.onTick();
		}
	}

	public void showIdle() {
		setEnabled(true);
		setBackgroundResource(R.drawable.bg_common_select);
		setText(R.string.get_verify_code);
	}
}
