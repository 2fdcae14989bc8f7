/*
 * Reports the current display's width and height in pixels, read from the context's resources.
 */
package com.tordalia.myyAggregation.util;

import android.content.Context;

/** The display size in pixels. */
public class ScreenUtil {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
