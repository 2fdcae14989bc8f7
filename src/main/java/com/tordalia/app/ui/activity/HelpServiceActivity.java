package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * The terms page of extra "requested_page_key": "3" the privacy clause, "4" the general terms.
 */
public class HelpServiceActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		if ("3".equals(getIntent().getStringExtra("requested_page_key"))) {
			setTitles(getString(R.string.china_privacy_customer_clause));
		} else {
			setTitles(getString(R.string.user_general_terms));
		}
	}
}
