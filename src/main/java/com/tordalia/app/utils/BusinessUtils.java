package com.tordalia.app.utils;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

public class BusinessUtils {

    /**
     * Gives the text the look of a digital clock: bold, fixed-width digits.
     */
    public static void setLCDTypeface(Activity activity, TextView textView) {
        textView.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }
}
