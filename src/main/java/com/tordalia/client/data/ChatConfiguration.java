package com.tordalia.client.data;

import android.content.SharedPreferences;

/**
 * The chat (XMPP) account settings, read from the default shared preferences. Login stores the
 * account name there under {@link #USERNAME}.
 */
public class ChatConfiguration {

	public static final String USERNAME = "xmpp_username";

	public String userName;

	public ChatConfiguration(SharedPreferences prefs) {
		userName = prefs.getString(USERNAME, "");
	}
}
