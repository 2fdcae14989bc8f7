/*
 * Formats a "yyyy-MM-dd HH:mm:ss" timestamp as just now, minutes ago or hours ago, and from one
 * day on as "MM-dd HH:mm"; null gives "" and unparseable text comes back as is.
 */
package com.tordalia.myyAggregation.util;

import android.content.Context;

import com.tordalia.myyAggregation.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Shows when a clip was taken, relative to now ("yyyy-MM-dd HH:mm:ss" in). */
public class DateUtil {

	public static String setHisTime(Context context, String createTime) {
		if (createTime == null) {
			return "";
		}
		Date date;
		try {
			date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(createTime);
		} catch (ParseException e) {
			return createTime;
		}
		// The count is in whole, truncated minutes; a future time gives a negative count and shows
		// as just now.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return context.getString(R.string.myy_time_just_now);
		}
		if (minutes < 60) {
			return context.getString(R.string.myy_time_minutes_ago, minutes);
		}
		if (minutes < 24 * 60) {
			// 150 minutes shows as 2 hours ago.
			return context.getString(R.string.myy_time_hours_ago, minutes / 60);
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
	}
}
