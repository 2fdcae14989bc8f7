/*
 * Shows the shared plain layout under the keep-accounts title, passing the resource id; it reads
 * no extras and sends no requests.
 */
package com.tordalia.app.ui.activity;

import android.os.Bundle;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Expense accounts of the default car.
 */
public class KeepAccountsActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(R.string.keep_accounts);
	}
}
