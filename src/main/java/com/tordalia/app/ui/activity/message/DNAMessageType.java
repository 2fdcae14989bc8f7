package com.tordalia.app.ui.activity.message;

/**
 * The message types whose unread counts make up the home badge.
 */
public class DNAMessageType {
	public static final int SYSTEM = 1;
	public static final int VEHICLE_ALARM = 2;
	public static final int SERVICE = 3;
	public static final int ACTIVITY = 4;

	public static Integer[] getTypes() {
		return new Integer[] { SYSTEM, VEHICLE_ALARM, SERVICE, ACTIVITY };
	}
}
