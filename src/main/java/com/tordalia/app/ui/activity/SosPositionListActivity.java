/*
 * Shows the rescue-point screen on the shared plain layout, titled from a string resource, with no
 * other behaviour.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * One-tap rescue: the rescue points near the user.
 */
public class SosPositionListActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.sos_position_list_title));
	}
}
