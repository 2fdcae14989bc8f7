package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Edits a car's basic properties, given as JSON in extra "json".
 */
public class MyVehcileBasicEdit extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.vehicle_basic_edit_title));
		((TextView) findViewById(R.id.plain_text)).setText(getIntent().getStringExtra("json"));
	}
}
