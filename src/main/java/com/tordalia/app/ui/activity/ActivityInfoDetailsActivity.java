package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * An article of the home banners (extras newsId, menuId, statistics).
 */
public class ActivityInfoDetailsActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.activity_info_details));
	}
}
