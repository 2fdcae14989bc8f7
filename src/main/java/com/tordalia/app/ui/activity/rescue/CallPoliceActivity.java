/*
 * Adds a button to the plain layout's root that opens the phone dialer with 110 filled in. It then
 * reports RESULT_CALLED to the caller and closes.
 */
package com.tordalia.app.ui.activity.rescue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Calls the police; a call made answers the caller with result 1000.
 */
public class CallPoliceActivity extends BaseActivtiy {
	public static final int RESULT_CALLED = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getString(R.string.call_police));
		Button call = new Button(this);
		call.setText(R.string.call_police);
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:110")));
				// The result is set as soon as the dialer opens, not after a call is placed;
				// ACTION_DIAL only prefills the number, so the user can still cancel.
				setResult(RESULT_CALLED);
				finish();
			}
		});
		((ViewGroup) findViewById(R.id.plain_root)).addView(call);
	}
}
