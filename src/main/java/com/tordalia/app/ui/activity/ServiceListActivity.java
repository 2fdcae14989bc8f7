/*
 * Shows the shared plain layout titled with the string the caller passes as the "titleName" extra.
 * No other extra is read here.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Businesses of a service category (extras "category", "titleName").
 */
public class ServiceListActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getIntent().getStringExtra("titleName"));
	}
}
