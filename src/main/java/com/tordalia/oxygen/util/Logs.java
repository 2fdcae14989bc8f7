package com.tordalia.oxygen.util;

import android.util.Log;

/** The app's debug log. */
public class Logs {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
