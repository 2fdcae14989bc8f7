package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Service of the user's one bound vehicle (transfer "carInfo", "carAdapter").
 */
public class CarSetHasActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(R.string.car_set_has);
	}
}
