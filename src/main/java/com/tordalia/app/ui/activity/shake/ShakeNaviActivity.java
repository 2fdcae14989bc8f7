/*
 * Shows the shake navigation screen on the shared plain layout, titled from a string resource,
 * with nothing more.
 */
package com.tordalia.app.ui.activity.shake;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Shake navigation: starts a new navigation task.
 */
public class ShakeNaviActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.shake_navi));
	}
}
