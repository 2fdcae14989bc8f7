/*
 * Shows the shared plain layout under the marketing title; onCreate reads no extras and sends no
 * requests.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Marketing activities.
 */
public class MarketingActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(R.string.marketing);
	}
}
