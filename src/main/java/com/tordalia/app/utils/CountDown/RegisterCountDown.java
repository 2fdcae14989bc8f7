package com.tordalia.app.utils.CountDown;

/**
 * The SMS code countdown of the quick register screen, shared by every visit to it.
 */
public class RegisterCountDown extends BaseCountDown {
	private static RegisterCountDown instance;

	public static synchronized RegisterCountDown getInstance() {
		if (instance == null) {
			instance = new RegisterCountDown();
		}
		return instance;
	}
}
