package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Verifies the account's phone; isPhone "1" checks it, "2" changes it, "3" verifies a non-phone account.
 */
public class VerificationAccountActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.verification_account_title));
		((TextView) findViewById(R.id.plain_text)).setText(getIntent().getStringExtra("phone"));
	}
}
