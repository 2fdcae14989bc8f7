/*
 * Shows the shared plain layout under the goods-detail title; the id extra is not read here, and
 * no request is sent.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * A recommended goods item (extra id).
 */
public class GoodsDetailActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.goods_detail));
	}
}
