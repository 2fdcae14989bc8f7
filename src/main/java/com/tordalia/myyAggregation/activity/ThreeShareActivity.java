package com.tordalia.myyAggregation.activity;

import android.app.Activity;
import android.content.Intent;

import com.tordalia.myyAggregation.base.BaseActivity;

/** A glance screen that can share a link through the system share panel. */
public class ThreeShareActivity extends BaseActivity {

	/** Shares title and url as text; url2 is the page the link opens, the same here. */
	public void shareUrl(Activity ctx, String url, String url2, String title, int iconRes) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, title + " " + url2);
		ctx.startActivity(Intent.createChooser(send, title));
	}
}
