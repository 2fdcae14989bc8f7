/*
 * Runs a countdown to an end time chosen on TimeSelectView, with one button that toggles start and
 * stop; mEndTime 0 means idle. Start takes the end time from the view, switches to the countdown
 * page and runs mTick. mTick reposts itself every second until the end is reached, or until stop
 * or onDestroy removes it.
 */
package com.tordalia.app.countdown;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

import java.util.Locale;

/**
 * Parking countdown: pick hours and minutes on the wheels, start, and the time left runs down to
 * the end time, with the reminder time (10 minutes before the end) shown below it.
 */
public class CountDownActivity extends BaseActivtiy {
    private TimeSelectView mTimeSelectView;
    private Button mButton;
    private long mEndTime;
    private final Handler mHandler = new Handler();
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long left = mEndTime - System.currentTimeMillis();
            // At the end it shows 00:00:00 and stops reposting; mEndTime stays set, so the next
            // click stops rather than restarts.
            if (left <= 0) {
                mTimeSelectView.setCountDownTime(format(0));
                return;
            }
            mTimeSelectView.setCountDownTime(format(left));
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_count_down);
        setTitles(R.string.countdown_title);
        mTimeSelectView = (TimeSelectView) findViewById(R.id.time_select);
        mButton = (Button) findViewById(R.id.btn_countdown);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEndTime == 0) {
                    start();
                } else {
                    stop();
                }
            }
        });
    }

    private void start() {
        // A zero selection is refused with a toast and nothing starts.
        if (!mTimeSelectView.effectiveTime()) {
            showToast(getString(R.string.countdown_time_zero));
            return;
        }
        mEndTime = mTimeSelectView.timeSelect();
        mTimeSelectView.setAlertTime(mEndTime);
        mTimeSelectView.setDisplayedChild(1);
        mButton.setText(R.string.countdown_stop);
        mTick.run();
    }

    private void stop() {
        // Removing the pending tick first keeps it from redrawing after the reset.
        mHandler.removeCallbacks(mTick);
        mEndTime = 0;
        mTimeSelectView.setDisplayedChild(0);
        mButton.setText(R.string.countdown_start);
    }

    private static String format(long ms) {
        // Rounds up to whole seconds, so 1500 ms shows 00:00:02 and 3661000 ms shows 01:01:01;
        // 00:00:00 appears only at the end.
        long s = (ms + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTick);
    }
}
