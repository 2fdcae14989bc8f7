package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Logs in to the road lens web console with the scanned code of extra "scan".
 */
public class LoginLuYanActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.login_luyan_title));
		((TextView) findViewById(R.id.plain_text)).setText(getIntent().getStringExtra("scan"));
	}
}
