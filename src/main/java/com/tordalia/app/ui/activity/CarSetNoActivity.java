/*
 * Shows the plate number of the car handed over through the application's transfer store under
 * "carInfo" in the plain layout's text view, below the set-plate title.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.MyApplication;
import com.tordalia.app.bean.VehicleBean;
import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Sets the plate number of the car handed over as "carInfo".
 */
public class CarSetNoActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.car_set_no_title));
		((TextView) findViewById(R.id.plain_text)).setText(carLpno());
	}

	/**
	 * Anything under "carInfo" that is not a VehicleBean.Vehicle, null included, yields an empty
	 * text instead of a cast failure.
	 */
	private String carLpno() {
		Object car = MyApplication.getFromTransfer("carInfo");
		return car instanceof VehicleBean.Vehicle ? ((VehicleBean.Vehicle) car).lpno : "";
	}
}
