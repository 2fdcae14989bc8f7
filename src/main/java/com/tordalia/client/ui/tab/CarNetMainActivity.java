/*
 * Shows the plain layout under the car_net_main title and does nothing more.
 */
package com.tordalia.client.ui.tab;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Interaction with other car owners.
 */
public class CarNetMainActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(R.string.car_net_main);
	}
}
