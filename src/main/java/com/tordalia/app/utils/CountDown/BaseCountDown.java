package com.tordalia.app.utils.CountDown;

import android.os.Handler;
import android.os.Looper;

import com.tordalia.app.ui.widget.SendValidateButton;

import java.lang.ref.WeakReference;
import java.util.Stack;
import java.util.TimerTask;

/**
 * A resend countdown that outlives the screen showing it. The running tick task sits on this stack
 * while the countdown runs; the button shown last is the one that gets the ticks.
 */
public abstract class BaseCountDown extends Stack<TimerTask> {
	private static final int DEFAULT_TIME = 60;
	private int time = DEFAULT_TIME;
	private WeakReference<SendValidateButton> button;

	public void setTime(int time) {
		this.time = time;
	}

	/**
	 * Attaches the button; starts the tick task unless one is already running.
	 */
	public void start(SendValidateButton btn) {
		button = new WeakReference<SendValidateButton>(btn);
		if (empty()) {
			TickTask task = new TickTask();
			push(task);
			task.handler.postDelayed(task, 1000);
		}
		btn.showTick(time);
	}

	private class TickTask extends TimerTask {
		private final Handler handler = new Handler(Looper.getMainLooper());
		private boolean cancelled;

		@Override
		public void run() {
			if (cancelled) {
				return;
			}
			time--;
			SendValidateButton btn = button == null ? null : button.get();
			if (time <= 0) {
				cancelled = true;
				remove(this);
				time = DEFAULT_TIME;
				if (btn != null) {
					btn.showIdle();
				}
			} else {
				if (btn != null) {
					btn.showTick(time);
				}
				handler.postDelayed(this, 1000);
			}
		}

		@Override
		public boolean cancel() {
			cancelled = true;
			handler.removeCallbacks(this);
			SendValidateButton btn = button == null ? null : button.get();
			if (btn != null) {
				btn.showIdle();
			}
			return super.cancel();
		}
	}
}
