/*
 * A ViewSwitcher that lets the user choose a countdown length on two cyclic wheels: hours 0 to 8,
 * and minutes from {0, 15, 30, 45}. It also has an LCD-styled countdown label and an alert-time
 * label. Callers check effectiveTime to reject a zero length, use timeSelect to turn the wheel
 * positions into an absolute end time counted from now, and pass that end time to setAlertTime to
 * show the moment ten minutes earlier. The context must be an Activity because of the cast in the
 * constructor.
 */
package com.tordalia.app.countdown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.tordalia.app.utils.BusinessUtils;
import com.tordalia.app.utils.TimeUtil;
import com.tordalia.fitcar.R;
import com.tordalia.oxygen.xthird.wheelview.ArrayWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.NumericWheelAdapter;
import com.tordalia.oxygen.xthird.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeSelectView extends ViewSwitcher
{
    private WheelView mwv_hour;
    private WheelView mwv_min;
    private TextView mCountdownTime;
    private TextView mCountdownAlertTime;

    Context mContext;

    ArrayWheelAdapter<Integer> minWheel;
    private static int	START_HOUR	          = 0;
    private static int	END_HOUR	          = 8;

    public TimeSelectView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        LayoutInflater factory = LayoutInflater.from(context);
        factory.inflate(R.layout.countdown_selecttime, this);
        // Throws ClassCastException unless the view is inflated with an Activity context, which
        // setLCDTypeface needs.
        Activity activity = (Activity) context;

        mContext = context;
        mwv_hour = (WheelView) this.findViewById(R.id.wheelhour);
        mwv_min = (WheelView) this.findViewById(R.id.wheelminute);
        initWheelView();

        mCountdownTime = (TextView) findViewById(R.id.countdown_time_txt);
        BusinessUtils.setLCDTypeface(activity, mCountdownTime);
        mCountdownTime.setTextColor(Color.parseColor("#034c88"));
        mCountdownAlertTime=(TextView) findViewById(R.id.countdown_alerttime);
    }

    private void initWheelView()
    {
        // The range starts at 0, so the item index equals the hour value; timeSelect relies on
        // this.
        mwv_hour.setAdapter(new NumericWheelAdapter(START_HOUR, END_HOUR));
        mwv_hour.setCyclic(true);
        mwv_hour.setLabel(mContext.getString(R.string.hour));
        // The default selection is 1 hour and 0 minutes.
        mwv_hour.setCurrentItem(1);

        minWheel = new ArrayWheelAdapter<Integer>(new Integer[] { 0, 15, 30, 45 });
        mwv_min.setAdapter(minWheel);
        mwv_min.setCyclic(true);
        mwv_min.setLabel(mContext.getString(R.string.minute));
        mwv_min.setCurrentItem(0);
    }

    public boolean effectiveTime()
    {
        // Index 0 on both wheels means 0 hours and 0 minutes, the only length rejected.
        return !((mwv_hour.getCurrentItem()==0) && (mwv_min.getCurrentItem()==0));
    }
    public long timeSelect()
    {
        Calendar endTime = Calendar.getInstance();
        int hour = mwv_hour.getCurrentItem();
        // Calendar.add carries into the next day, for example 22:30 plus 3 hours gives 01:30.
        endTime.add(Calendar.HOUR_OF_DAY, hour);

        // The minute wheel's index is not the value, so the label is read and parsed, for example
        // index 1 gives "15" and adds 15 minutes.
        int min = Integer.parseInt(minWheel.getItem(mwv_min.getCurrentItem()));
        endTime.add(Calendar.MINUTE, min);

        return endTime.getTimeInMillis();
    }

    public void setCountDownTime(String text){
        mCountdownTime.setText(text);
    }

    /**
     * Turns a timestamp into "date HH:mm" for the alert label.
     */
    private String formattime(long millsec)
    {
        Date date = new Date(millsec);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        String time= dateFormat.format(date);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);

        // Another day of month (the next day, also across a month end) gets the date from
        // TimeUtil.afterFormatDate(1). Today gets the current date as yyyy-MM-dd.
        if (dayofmonth!=TimeUtil.getNowDay()){
            time=TimeUtil.afterFormatDate(1)+" "+time;
        }else{
            time=TimeUtil.getNowTime("yyyy-MM-dd")+" "+time;
        }

        return time;
    }
    public void setAlertTime(long millsec){
        // The shown time is always the end minus 10 minutes. It uses the "will alert" text only
        // while that moment is still ahead. For example, an end 25 minutes away gives an alert 15
        // minutes from now, while an end 5 minutes away gets the already-alerted text.
        if (millsec - System.currentTimeMillis() > 10*60*1000){
            mCountdownAlertTime.setText(mContext.getString(R.string.countdown_alert_time, formattime(millsec - 10*60*1000)));
        }else{
            mCountdownAlertTime.setText(mContext.getString(R.string.countdown_alerted_time, formattime(millsec - 10*60*1000)));
        }

    }
}
