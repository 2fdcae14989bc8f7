package com.tordalia.myyAggregation.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/** Entry to the glance module and the state it shares: the user and the last location fix. */
public class ModuleManager {

	private static final String MAP_ACTIVITY = "com.tordalia.myyAggregation.activity.MyyMapActivity";

	/** The logged-in user the module works for. */
	public static String userId;
	/** Last location fix (GCJ-02), 0 until one arrives. */
	public static double curlat;
	public static double curlng;

	/** Opens the glance map for the user. */
	public static void inModule(Context context, String userId) {
		ModuleManager.userId = userId;
		Intent intent = new Intent();
		intent.setClassName(context, MAP_ACTIVITY);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
