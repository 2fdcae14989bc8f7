/*
 * Shows the plain layout titled with the "name" extra; the "id" extra is not read, and a missing
 * name passes null to setTitles.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Merchants of one around-the-car service (extras "id", "name").
 */
public class MerchantListActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getIntent().getStringExtra("name"));
	}
}
