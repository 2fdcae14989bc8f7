package com.tordalia.app.utils.CountDown;

/**
 * The SMS code countdown of the forgotten password screen, shared by every visit to it.
 */
public class ForgetPasswordCountDown extends BaseCountDown {
	private static ForgetPasswordCountDown instance;

	public static synchronized ForgetPasswordCountDown getInstance() {
		if (instance == null) {
			instance = new ForgetPasswordCountDown();
		}
		return instance;
	}
}
