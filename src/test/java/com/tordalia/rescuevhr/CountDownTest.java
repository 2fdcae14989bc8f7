/*
 * Exercises CountDownActivity's TimeSelectView. The hour and minute WheelViews are set directly or
 * by simulated drags, the countdown button starts or stops the run, and the view flips between the
 * wheel page (child 0) and the running page (child 1). The reminder text is checked to fall ten
 * minutes before the end, written as yyyy-MM-dd HH:mm. This covers an end on the next day and an
 * end ten minutes or less away.
 */
package com.tordalia.rescuevhr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tordalia.app.countdown.CountDownActivity;
import com.tordalia.app.countdown.TimeSelectView;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** F3 the countdown screen and its TimeSelectView picker. */
@RunWith(RobolectricTestRunner.class)
public class CountDownTest {

    /**
     * Sends only a down event and, 100 ms later, an up event dy pixels lower, with no move events
     * between them.
     */
    private static void drag(WheelView wheel, float dy) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 200 + dy, 0));
    }

    @Test
    public void pickedTimeRunsDownWithItsReminder() {
        CountDownActivity activity = Robolectric.buildActivity(CountDownActivity.class).setup().get();
        TimeSelectView view = (TimeSelectView) activity.findViewById(R.id.time_select);
        WheelView hours = (WheelView) activity.findViewById(R.id.wheelhour);
        WheelView minutes = (WheelView) activity.findViewById(R.id.wheelminute);
        // The hour wheel starts at item 1.
        assertEquals(1, hours.getCurrentItem());
        hours.setCurrentItem(0);    // 0 h 0 min is refused
        activity.findViewById(R.id.btn_countdown).performClick();
        // Idling the main looper lets the toast be posted before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.countdown_time_zero), ShadowToast.getTextOfLatestToast());
        assertEquals(0, view.getDisplayedChild());

        // Taking a fifth of the wheel height as one row assumes five visible rows.
        int row = hours.getHeight() / 5;
        drag(hours, -2 * row);      // two rows up: 2 h
        drag(minutes, 2 * row);     // two rows down from 0, cyclic: index 2 = 30 min
        assertEquals(2, hours.getCurrentItem());
        assertEquals(2, minutes.getCurrentItem());

        // The start time is taken before the click so the expected reminder can be built from it.
        long before = System.currentTimeMillis();
        activity.findViewById(R.id.btn_countdown).performClick();
        assertEquals(1, view.getDisplayedChild());
        assertEquals("02:30:00", ((TextView) activity.findViewById(R.id.countdown_time_txt)).getText().toString());
        // 2 h 30 min is 150 minutes, and the reminder comes 10 minutes before the end: before +
        // 140 minutes.
        String alert = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(before + (150 - 10) * 60000L);
        assertEquals(activity.getString(R.string.countdown_alert_time, alert),
                ((TextView) activity.findViewById(R.id.countdown_alerttime)).getText().toString());

        // A second tap on the same button stops the run.
        activity.findViewById(R.id.btn_countdown).performClick(); // stop: back to the wheels
        assertEquals(0, view.getDisplayedChild());
    }

    @Test
    public void reminderDateFollowsTheDayItFallsOn() {
        CountDownActivity activity = Robolectric.buildActivity(CountDownActivity.class).setup().get();
        TimeSelectView view = (TimeSelectView) activity.findViewById(R.id.time_select);
        TextView alert = (TextView) activity.findViewById(R.id.countdown_alerttime);

        // an end at 00:40 tomorrow reminds at 00:30 on tomorrow's date (also across a month end)
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 0);
        tomorrow.set(Calendar.MINUTE, 40);
        // setAlertTime takes the end time in epoch milliseconds and fills the reminder line from
        // it.
        view.setAlertTime(tomorrow.getTimeInMillis());
        assertEquals(activity.getString(R.string.countdown_alert_time, TimeUtil.afterFormatDate(1) + " 00:30"),
                alert.getText().toString());

        // 10 minutes or less left: the reminder time has passed
        long end = System.currentTimeMillis() + 5 * 60000L;
        view.setAlertTime(end);
        // Here the countdown_alerted_time wording is used, still with the time ten minutes before
        // the end.
        assertEquals(activity.getString(R.string.countdown_alerted_time,
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(end - 10 * 60000L)), alert.getText().toString());
    }
}
