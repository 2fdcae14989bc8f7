/*
 * Shows an AlertDialog holding either a 24-hour TimePicker or a DatePicker limited to the
 * configured years, and on OK formats the picked value as text for the callback. Cancel dismisses
 * without calling it.
 */
package com.tordalia.oxygen.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Dialog that picks a day (mode 0, "yyyy-MM-dd") or a time of day (mode 2, "HH:mm") and hands
 * the text to a callback when confirmed.
 */
public class OFDatePicker {
    public static final int MODE_DATE = 0;
    /**
     * Any mode other than MODE_TIME shows the date picker.
     */
    public static final int MODE_TIME = 2;

    public interface DateCallBack {
        void onDateSet(String date);
    }

    private final Context context;
    private final int mode;
    /**
     * The year range is read only in showDate, so setStartYear and setEndYear must be called
     * before it to take effect.
     */
    private int startYear = 1900;
    private int endYear = 2100;

    public OFDatePicker(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void showDate(final DateCallBack callBack) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // callBack is used on OK without a null check, so it must be non-null.
        if (mode == MODE_TIME) {
            final TimePicker timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            builder.setView(timePicker).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Locale.US keeps ASCII digits; hour 9 and minute 5 give "09:05".
                    callBack.onDateSet(String.format(Locale.US, "%02d:%02d", timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
                }
            });
        } else {
            final DatePicker datePicker = new DatePicker(context);
            Calendar calendar = Calendar.getInstance();
            // The range runs from the start of 1 January of startYear to 23:59:59 on 31 December
            // of endYear, in local time.
            calendar.set(startYear, Calendar.JANUARY, 1, 0, 0, 0);
            datePicker.setMinDate(calendar.getTimeInMillis());
            calendar.set(endYear, Calendar.DECEMBER, 31, 23, 59, 59);
            datePicker.setMaxDate(calendar.getTimeInMillis());
            builder.setView(datePicker).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // getMonth counts from 0, so month 2 (March) on day 5 gives "-03-05".
                    callBack.onDateSet(String.format(Locale.US, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                }
            });
        }
        // The cancel button has no listener, so it only dismisses the dialog.
        builder.setNegativeButton(android.R.string.cancel, null).show();
    }
}
