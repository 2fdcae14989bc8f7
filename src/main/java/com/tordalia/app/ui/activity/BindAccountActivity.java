package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Binds a third-party login (extras access_token, openid, thirdPlatform) to an account.
 */
public class BindAccountActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.bind_account_title));
	}
}
