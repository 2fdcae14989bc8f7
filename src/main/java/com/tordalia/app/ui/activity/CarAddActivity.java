/*
 * Shows the shared plain layout under the car-add title; onCreate does nothing else, reading no
 * extras and sending no requests.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Adds a car to the account.
 */
public class CarAddActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.car_add_title));
	}
}
