package com.tordalia.app.ui.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tordalia.app.ui.base.BaseActivtiy;
import com.tordalia.fitcar.R;

/**
 * Shows the page of extra "url" under the title of extra "name".
 */
public class MarketDetailWebActivity extends BaseActivtiy {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plain);
		setTitles(getIntent().getStringExtra("name"));
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		((ViewGroup) findViewById(R.id.plain_content)).addView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
