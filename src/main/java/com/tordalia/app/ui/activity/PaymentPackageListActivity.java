package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * The service packages to buy for the car of extras "vehicleId" and "lpno".
 */
public class PaymentPackageListActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.payment_package_list_title));
		((TextView) findViewById(R.id.plain_text)).setText(getIntent().getStringExtra("lpno"));
	}
}
